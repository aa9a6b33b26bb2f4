/*
 * Each test signs in through Session, or stays signed out, and starts a screen. It then uses
 * AppScreens.await to step the main looper and follow newly started activities until a check
 * passes. Finally it asserts on shown text, toasts or the intents the app sent. Data comes from
 * the Backend rule with fixed colleges, albums and photos. albumOne, slideshow, grantStorage and
 * upload build the shared paths. Calling backend.after() partway makes the server calls that
 * follow fail, and the failure toasts are checked.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mellano.app.server.Backend;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.college.albums.SlideshowActivity;
import com.mellano.app.ui.updates.CreateNewAlbumUpdateActivity;
import com.mellano.app.ui.updates.PendingUpdatesActivity;
import com.mellano.app.ui.updates.UpdatePreviewActivity;

import io.techery.properratingbar.ProperRatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** P1-P7: albums, the slideshow, and adding photos, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotosTest {

    /**
     * The account most tests sign in as.
     */
    static final String ASHA = "asha.rao@example.com"; // moderator of college 1, owner of photos 11, 12

    /**
     * JUnit builds a new instance of this class for each test, so each test gets its own Backend.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void albumFromAFeedCardOpensItsPhotosInTheSlideshow() {
        Activity main = AppScreens.await(Session.signIn(ASHA), Session.rows(R.id.rv_collegeFeed, n -> n > 0));
        RecyclerView feed = main.findViewById(R.id.rv_collegeFeed);
        TextView line = null;
        // Walks the shown feed rows until one has a username line; rows without that view are
        // skipped.
        for (int i = 0; line == null; i++) {
            line = feed.getChildAt(i).findViewById(R.id.tv_username);
        }
        Spanned text = (Spanned) line.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are sorted by where they start, so index 1 means the second link in the line.
        // That link is expected to carry the album's name.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        String albumName = text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString();
        spans[1].onClick(line);

        Activity album = AppScreens.await(main, AppScreens.isA(DisplayAlbumPhotosActivity.class));
        album = AppScreens.await(album, Session.rows(R.id.rv_display_album, n -> n == 4));
        // describe writes each text as "  Type id: text", so this matches the TextView whose id is
        // text_albumName.
        assertTrue(AppScreens.describe(album).contains("text_albumName: " + albumName));
        Session.tapRow(album.findViewById(R.id.rv_display_album), 1);
        Activity slideshow = AppScreens.await(album, AppScreens.isA(SlideshowActivity.class));
        // Passing the screen's description as the message prints what it showed if the counter is
        // wrong.
        assertTrue(AppScreens.describe(slideshow), AppScreens.shows("3 of 4").test(slideshow));
        assertTrue(AppScreens.shows("Posted by ").test(slideshow));
    }

    @Test
    public void ratingAPhotoShowsMyRatingAndTheNewAverage() {
        Activity slideshow = slideshowOfAlbumOne(1); // photo 2: no ratings yet
        assertTrue(AppScreens.shows("No ratings yet!").test(slideshow));
        ((ViewGroup) slideshow.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
        AppScreens.await(slideshow, AppScreens.shows("Average Rating: 4.0"));
        assertTrue(AppScreens.shows("(1)").test(slideshow));
    }

    @Test
    public void myCaptionCanBeEditedAndOthersCaptionsCannot() {
        Activity album = albumOne();
        Activity slideshow = slideshow(album, 3); // photo 12, Asha's own
        EditText caption = slideshow.findViewById(R.id.tv_caption);
        assertEquals("Music band", caption.getText().toString());
        // The trailing space is typed on purpose. The caption is expected back without it, so it
        // is trimmed on update.
        caption.setText("Music band on stage ");
        slideshow.findViewById(R.id.btn_updateCaption).performClick();
        AppScreens.await(slideshow, screen -> "Caption updated!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Music band on stage", caption.getText().toString());

        slideshow.finish();
        Activity other = slideshow(album, 0); // photo 1, Meera's
        // A null key listener means the field cannot be typed into, so another user's caption is
        // read-only.
        assertNull(((EditText) other.findViewById(R.id.tv_caption)).getKeyListener());
    }

    @Test
    public void swipingOnToMyPhotosLetsMeEditOnlyTheCaptionShown() {
        Activity slideshow = slideshowOfAlbumOne(1); // photo 2, Meera's, without caption
        ViewPager pager = slideshow.findViewById(R.id.viewpager);
        EditText caption = slideshow.findViewById(R.id.tv_caption);
        pager.setCurrentItem(2); // photo 11, Asha's "Dance"
        // The page change runs as posted work, so the looper is idled before the slideshow's
        // fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(caption.isShown());
        pager.setCurrentItem(3); // photo 12, Asha's "Music band"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Music band", caption.getText().toString());
        assertFalse(slideshow.findViewById(R.id.btn_updateCaption).isShown());
    }

    @Test
    public void swipingToAPhotoIHaveNotRatedShowsNoRatingOfMine() {
        Activity slideshow = slideshowOfAlbumOne(2); // photo 11, rated 5 by Asha
        ProperRatingBar stars = slideshow.findViewById(R.id.ratingBar);
        assertEquals(5, stars.getRating());
        ((ViewPager) slideshow.findViewById(R.id.viewpager)).setCurrentItem(0); // photo 1, rated by others only
        shadowOf(Looper.getMainLooper()).idle();
        // The bar must drop to zero rather than keep the 5 from the photo shown before.
        assertEquals(0, stars.getRating());
    }

    @Test
    public void anAlbumOpenedAfterAnotherStillShowsItsOwnPhotos() {
        Activity first = albumOne();
        Intent second = new Intent(Session.app(), DisplayAlbumPhotosActivity.class).putExtra("albumPk", "2");
        // Album 2 is loaded fully before going back to the first screen.
        AppScreens.await(AppScreens.start(second), Session.rows(R.id.rv_display_album, n -> n > 0));
        Activity slideshow = slideshow(first, 0);
        // Row 0 of the first album must still open that album's first photo after another album
        // has loaded.
        assertEquals("Opening ceremony", ((EditText) slideshow.findViewById(R.id.tv_caption)).getText().toString());
    }

    @Test
    public void albumThatFailsToLoadStopsTheSpinnerAndSaysSo() {
        Session.signIn(ASHA);
        // Sign-in happens before the backend goes down, so only the album load fails.
        backend.after(); // the server is down
        Activity album = AppScreens.start(new Intent(Session.app(), DisplayAlbumPhotosActivity.class).putExtra("albumPk", "1"));
        AppScreens.await(album, screen -> "Unable to load, Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must be hidden after the failure, not left running.
        assertFalse(album.findViewById(R.id.progressbar_displayAlbumPhotos).isShown());
    }

    @Test
    public void sharingAPhotoSendsItAsAJpegWithItsLink() {
        Activity slideshow = slideshowOfAlbumOne(0);
        slideshow.findViewById(R.id.image_sharePhoto).performClick();
        Intent chooser = Session.awaitAsked(slideshow, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri photo = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo goes out as a content Uri whose authority is the app's package name.
        assertEquals("com.mellano.app", photo.getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("1/1&apn=com.mellano.app"));
        // The shared file must exist in the app's external Pictures folder under the Uri's last
        // path segment and must not be empty.
        File shared = new File(Session.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment());
        assertTrue(shared.length() > 0);
    }

    @Test
    public void pickedPhotosAreUploadedToTheAlbumAsOneUpdate() {
        Activity album = albumOne();
        album.findViewById(R.id.fab_addPhoto).performClick();
        // Tapping the button first asks for storage permission, and grantStorage answers that
        // request.
        grantStorage(album);
        // The picker is recognised by its class name, since the app starts it by explicit
        // component.
        Session.awaitAsked(album, i -> i.getComponent() != null && i.getComponent().getShortClassName().endsWith("FilePickerActivity"));
        Session.pickPhotos(album, Session.photo("a"), Session.photo("b"));
        // Two photos were picked, so the preview must list two caption fields.
        upload(AppScreens.await(album, AppScreens.isA(UpdatePreviewActivity.class)), "Relay", "Cheering");
    }

    @Test
    public void storageDeniedThenGrantedInSettingsStillLeadsToThePicker() {
        Activity album = albumOne();
        album.findViewById(R.id.fab_addPhoto).performClick();
        String[] asked = shadowOf(album).getLastRequestedPermission().requestedPermissions;
        // Request code 100 and two results assume the screen asks for exactly two permissions.
        // Both are denied here.
        album.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());

        // Lets the denial handling finish before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(R.id.fab_addPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a denial, the second tap shows an explanation dialog instead of asking again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppScreens.describe(album), dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = Session.awaitAsked(album, i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()));
        // The settings screen must open on this app's own details page.
        assertEquals("package:com.mellano.app", String.valueOf(settings.getData()));
        shadowOf(Session.app()).grantPermissions(asked);
        // Grants the permissions, then returns from settings as the user would. The screen must
        // re-check and go on to the picker.
        Session.answer(album, Activity.RESULT_OK, null);
        Session.awaitAsked(album, i -> i.getComponent() != null && i.getComponent().getShortClassName().endsWith("FilePickerActivity"));
    }

    @Test
    public void newAlbumIsMadeAndItsPhotosWaitForTheModerator() {
        Session.signIn(ASHA);
        Activity create = AppScreens.start(new Intent(Session.app(), CreateNewAlbumUpdateActivity.class).putExtra("collegeId", "1"));
        create.findViewById(R.id.btn_addPhotos).performClick();
        // An empty album name stops the flow with an error on the name field.
        assertEquals("Album name is required", String.valueOf(((EditText) create.findViewById(R.id.et_albumName)).getError()));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one tap per looper turn

        ((EditText) create.findViewById(R.id.et_albumName)).setText("Farewell Party");
        ((EditText) create.findViewById(R.id.et_albumDesc)).setText("Goodbye to the seniors");
        create.findViewById(R.id.btn_addPhotos).performClick();
        Session.awaitAsked(create, i -> i.getComponent() != null && i.getComponent().getShortClassName().endsWith("FilePickerActivity"));
        Session.pickPhotos(create, Session.photo("c"));
        upload(AppScreens.await(create, AppScreens.isA(UpdatePreviewActivity.class)), "Cake");

        Activity pending = AppScreens.start(new Intent(Session.app(), PendingUpdatesActivity.class));
        // One picked photo gives the singular "1 photo" in the pending update line.
        AppScreens.await(pending, AppScreens.shows("added 1 photo to Farewell Party in Riverside College of Arts"));
    }

    @Test
    public void refusedAlbumAndFailedUploadSaySoAndStayOpen() {
        Activity create = AppScreens.start(new Intent(Session.app(), CreateNewAlbumUpdateActivity.class).putExtra("collegeId", "1"));
        ((EditText) create.findViewById(R.id.et_albumName)).setText("Not signed in");
        // No sign-in happened in this test, so the album request is refused.
        create.findViewById(R.id.btn_addPhotos).performClick(); // no token: refused
        AppScreens.await(create, screen -> "Unable to create the album, Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused album must not move on to the picker.
        assertNull(shadowOf(create).getNextStartedActivity());

        Bundle picked = new Bundle();
        // Builds the bundle the preview screen reads: a serializable list of path strings and the
        // album key.
        picked.putSerializable("photoPaths", new java.util.ArrayList<>(Arrays.asList(Session.photo("d").toString())));
        picked.putString("albumPk", "1");
        Activity preview = AppScreens.start(new Intent(Session.app(), UpdatePreviewActivity.class).putExtra("bundle", picked));
        backend.after(); // offline
        preview.findViewById(R.id.btn_updatePreview_upload).performClick();
        AppScreens.await(preview, screen -> "Unable to upload, Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload keeps the preview open so the captions are not lost.
        assertFalse(preview.isFinishing());
    }

    /** Album 1 of college 1 (photos 1, 2, 11, 12, 21), opened as a feed card opens it. */
    static Activity albumOne() {
        Session.signIn(ASHA);
        Intent open = new Intent(Session.app(), DisplayAlbumPhotosActivity.class).putExtra("albumName", "Annual Sports Day")
                .putExtra("albumPk", "1").putExtra("collegeName", "Riverside College of Arts");
        // Waits for all five photos of the album to appear.
        return AppScreens.await(AppScreens.start(open), Session.rows(R.id.rv_display_album, n -> n == 5));
    }

    private static Activity slideshowOfAlbumOne(int position) {
        return slideshow(albumOne(), position);
    }

    private static Activity slideshow(Activity album, int position) {
        // Grid rows follow photo order, so position 0 is photo 1, then photo 2, photo 11 and photo
        // 12.
        Session.tapRow(album.findViewById(R.id.rv_display_album), position);
        return AppScreens.await(album, AppScreens.isA(SlideshowActivity.class));
    }

    /** Grants the storage permission that the screen asks for. */
    static void grantStorage(Activity screen) {
        // The app is granted the permissions before the callback runs, so any permission check the
        // screen makes inside it sees them as granted.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(Session.app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Replies with the same request code the screen used and a granted result for each
        // permission it asked for.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, granted);
        // Runs the work that the grant posts, such as starting the picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a caption under each photo of the preview and uploads them. */
    static void upload(Activity preview, String... captions) {
        ViewGroup photos = preview.findViewById(R.id.ll_updatePreview_photos);
        // There must be one caption field for each picked photo, in pick order.
        assertEquals(captions.length, photos.getChildCount());
        for (int i = 0; i < captions.length; i++) {
            ((EditText) photos.getChildAt(i).findViewById(R.id.et_updatePreview_caption)).setText(captions[i]);
        }
        preview.findViewById(R.id.btn_updatePreview_upload).performClick();
        // The preview closes itself once the upload succeeds, and then the success toast is the
        // latest one.
        AppScreens.await(preview, Activity::isFinishing);
        assertEquals("Photos uploaded! They will show once approved.", ShadowToast.getTextOfLatestToast());
    }
}
