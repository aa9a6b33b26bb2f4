/*
 * Shows a vertically scrolling list of Indian states and union territories, each paired with an
 * image address, for browsing either colleges or organizations. onCreate inflates the layout,
 * binds the RecyclerView through ButterKnife, sets up the toolbar with an up arrow, and picks a
 * title from the institution-type intent extra. It then builds two parallel string arrays and
 * hands them, along with that type, to BrowseCollegeRvAdapter, which renders the rows.
 * onOptionsItemSelected closes the screen when the up arrow is tapped.
 */
package com.mellano.app.ui.college.browsecollege;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellano.app.R;
import com.mellano.app.utils.DividerItemDecoration;

public class BrowseCollegeActivity extends AppCompatActivity {

    /**
     * Intent extra key that callers use to pass the institution type; the value "college" selects
     * the college title, and any other value selects the organization title.
     */
    public static final String INSTITUTION_TYPE = "institutionType";
    /**
     * Filled in by ButterKnife.bind in onCreate through the generated binding class, so it stays
     * null until that call has run.
     */
    @BindView(R.id.rv_list_of_states)
    RecyclerView rvListOfStates;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Holds this activity as a Context so the adapter can be built with it.
     */
    private Context mContext;
    /**
     * State names shown in the list, in display order; each position lines up with the same
     * position in listOfStateImages.
     */
    private String[] listOfStates;
    /**
     * Image URLs, one per state, kept in the same order as listOfStates so index i in one matches
     * index i in the other.
     */
    private String[] listOfStateImages;
    /**
     * Built once in onCreate, after both arrays are filled, and attached to rvListOfStates.
     */
    private BrowseCollegeRvAdapter mAdapter;
    /**
     * Stays null when the intent has no extras, and is then passed to the adapter as null.
     */
    private String institutionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the bind step looks up rv_list_of_states
        // in the window's view tree.
        setContentView(R.layout.activity_browse_college);
        // Runs after setContentView so that rvListOfStates points at the inflated RecyclerView; if
        // these two calls were swapped, the required-view lookup would fail.
        ButterKnife.bind(this);
        mContext = this;
        // Tool bar instance
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, which is what lets the next line show the up arrow and
        // routes its taps to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras the toolbar keeps whatever title the layout or theme gives it, and
        // institutionType stays null.
        if (getIntent().getExtras() != null) {
            institutionType = getIntent().getExtras().getString(INSTITUTION_TYPE);
            // Exact, case-sensitive match: "college" gives "Browse Colleges", while a value such
            // as "organization" or "College" falls through to "Browse Organizations".
            if (institutionType.equals("college")) {
                // The null check guards the title call in case the layout has no view with the
                // toolbar id.
                if (toolbar != null)
                    toolbar.setTitle("Browse Colleges");
            } else {
                if (toolbar != null)
                    toolbar.setTitle("Browse Organizations");
            }
        }

        // Loading list of states
        listOfStates = new String[]{
                "Andaman and Nicobar Islands", "Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar",
                "Chandigarh", "Chhattisgarh", "Dadra and Nagar Haveli", "Delhi", "Goa", "Gujarat",
                "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala",
                "Ladakh", "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya",
                "Mizoram", "Nagaland", "Odisha", "Pondicherry", "Punjab", "Rajasthan", "Sikkim",
                "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand", "West Bengal"
        };
        // Loading list of images
        listOfStateImages = new String[]{"https://lh3.googleusercontent.com/pw/ACtC-3eiotzorn5MO1KjJqRu3U7xW48_A9t7ydOBWAFsyDGmFF45jPZonr7i_4uOE9fCWw-s2BnDaS4Q_E9nUPJfENZ7pMf4kZGp3wmTyIUXYkL4hKDm0M3jXkOKme7wdOh-0kAq681MCjTG8XFFAMC7kms9=w1024-h559-no",
                "https://lh3.googleusercontent.com/pw/ACtC-3ejNK_vK_BWCsNXMCjUyQbj_5llFNHo8qXufNeG0uNaIBedDQSgQgrjhMOkwANGMDPKHerxoBwKU7H_raywWMSRZeY7i_HKUgbqW55IbioRBQOU3T4FFaWxQkOYtvE5S9qbhuKvwKg1JTxcd6xehTJu=w700-h374-no",
                "https://lh3.googleusercontent.com/pw/ACtC-3fORCKxZLuvOPVzT9d3FmvkkK5bHeIfvgKmhlkGIbleNNnStRq4D1QWRSJdC6c0vthTi_RLUSccXDq314wgJeYy3rwGeHt-jRxMtHlUN1FKc38OZRfYVl2xW_FwO4R027SxxzwiGowRt8kLcQboReEd=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3c9m00rP7_d8DVx_M38luN-aO2ZaGoSKo9_R88FXhjfazGGHmm_0KnKv6jp0M46KE1FyvBVI3Mez_b16cAHFXrjshdQX98eXgEDeZFnHMpw7tdv47AwXA3N9F42bkWIHGqS0FWMccF9TRN25nV8C58-=w1373-h772-no",
                "https://lh3.googleusercontent.com/pw/ACtC-3co6Y__D5WAH7NgMg_TyqkS6pmA55lGui-FKSLn8Um5n6tu1u7SNbrC_kot_uJYukcBKG2cD493If0mv0P1F8jGovh4xSQd6RUnsp_Opul9DkuLSPO8BF3tmHm76jGQv2dUOXBIo5lb6hyAtAPCx9fg=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/tIZPE2BCamu0CXfKcSlETs6_Ksu2GEdVOnUk0GGTnA6q6Tu139MZH30w2zNdpmSF2L3eDeu722C5xjulhI5YQbgagDy6oHSsZExTmFnYc3frF-rBeCqa7AaXRdnFJC7cFYY8FWreIRoHiZWrId2ZUWeG2wkQM2QBa5Nn0LXznWWCdN-2OHAnn3kUP8eW8kRlspmxamW3_bqaP9r6GfCVfoDf47oyibZCNI1odK1a5CprVYP-bLjwm_9fMPZnfreyeqjRpefE0asz3OIboydLk48mLT6BPTJKKUW_ROgbOll5jVwMfbT85y3ImCtseFQAMsbzxjaIS1Zi1WMzD5h1FHFNC38Y3o2AaLDVe0B71xZW5hhFAdVGggus781OiXkzuxhcTYTT2rvHFESrnpMZt3cecKmvuzPi8K9oP1jgzY8MSvDODOFZzRbjMdTJuyV7Dt0LVhDKU94Os480s7ahzsxlGGVwe0G9awN5ZpgZhVpu0YnBMB1HfceKIgo0Vf_l6tsir2kas9t3yPtFMc1PkX7KssV120x8TQ1wu5522ysTGBzqNXX6k8dh8m_cNiHUQfFB0fiyuWjNZKvQd2q2BCX2aobAysxUgY6w0zSjB5Ra_PMhojUebIgi9aDoqxNf1v0Z-lR_-eNLWJdRfcLyhKZW5OUwa8ROAohEbb09bcuKsc0bxnRcNf5Z396rmA=w320-h180-no",
                "https://lh3.googleusercontent.com/pw/ACtC-3ewp4PD7qwgz-9koeIe89B6iulmPprh42C9L2Iid7yMv_6FsUiRtnCjO_r1xU8TOmgTOsOhFXKjE-33qI15LMshXIadIE0QL16DikS-YkZzCrysLad9xCUSF-FKBnFYfc-PVvGiDGI7wnvo6h97ixMg=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3fg77BIgiCvQUER9S1z4eot1uI9470rpHppzerZdSx3J13R88OHNMDnlCWY_iMu1LzouTtVWYz9_jd-4IYPfvflPjFsnDnM9Y1MzhK3O3GH1cXKygLgymgbUDgKTrSpAArmv17PJo1taFiO26ijIO1J=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3fyH88Si6iTb2Z8xRZK2u0SLaSolCB6y2-clRRuAzEEGgPEmOVA_HX7rYRimjesFB5-kfRvMvouLsDNAa54L4y_GRmnc_dRMF6-BV775Fs5tEhUIuLOw0p8VHhRgc7ovQCK1xi_cX4y4m1dLepkSYNl=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3eFMat098gN9pnlAaE04uMbRV3OkoafxWTkWVgenRmDR_DRMvBD_GgoFLqAbMRQ7DrWoTsAsV6KNQNnTL9byYgh55VMKrVWDPwWVK069DUWMfchleDxVyWSFn5DZmdRcXFTY_x1XW0V3XI3dVKfEaeC=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3fXFAc7GwHYqHbnNugXVfP56UDzAwmfLN2zlMInAfDl4-wg4lTJZeo7VZuqhh_-_akJD5BqYcZNazUI0O_VKCihC1MdkY3hHP-w19c79igOVyDLpf16eEGootMyQPKT2CBkXTIqUE3T2ZZTnHAO95qi=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3eJAgUKpu--v6NNrNQh0nYb_24WcFtiRWoH4hvuEuTXMtjYgvpbwSF8LwfDmKfoTEm4RwYS209ykekvHB8DGRfbk8Pn55yrCaA2K-1uLGskROsOV4YFJmnmVLEvxKYZXRuzMR_lwcSK-UIkn7cpqH4V=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3c1UrnSoof2IkajoR9Bw-UafXHNNpyld9PwdQZLp8wgOHtZXOIr3tGnd7wDLbBZFjGDXWNJNrPKOI5xByFIeHLjbUgTgkI7Kxt0V71nKe2NxAAyHYNMbogdC_z4xqTIQEpDTEaAvdYW_MPnWUVUv2UQ=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3d22N2IW5zpq5BmAWusn6PdVcgql_U6cspvqInttL4S4qsW8B0GA8IxliffNCsmR8zpqDNzu5T5ank47w2IAK6nLeM5jdUc2XLohCbuA1SwePISTgcrP7byYCmblTNkVu1kAoqU7y10XYWUiv0NVSOO=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3e_4P8RHj3N7Fx8wMM_itUanjshaXSTzuj-40Nj-fYCoQaFxpp5N-CbWkGUO0hUrKjxr9clrmdB7PwJzZk6sogofsprpVXhUcaA0fbjHw_S1AHrt2fEHihxJWACbIqk90F14T2tHodotP25Bc7y0hwC=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3f8kNqVkqiH_D0AjXAbNtN9ThCFRSehCZDnU29OZI1cMZOOmJCFphIDGn8vj739K5Q6Gnf6Fb2hr-H_mpqCoJNvQem4H8SJNjV-UZjxhVXDucKEvZRCfXvWcQEmXXCtSbWdTKlMMkQfbBzo66hFOIbR=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3fJo9vxgt7DgQMYzeDNwV4LZKarl59K21sQJ5XRBp6iORpL3WxmTlQ6lYuVkT096ovAIM5KIR4NTbNA8XF4pJcFgpFFKMMg1qWpKzrl3eYR8m0CkkPQaRSitX6mK0p7ERR8ZFuwWglC_hX96gwNr0Y0=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3fhaX6sGvJrAn3fM16MGeWUO_dSNS_XNAhKB5Afd8ra-DGuH3JCmSbDDo59CVFiDmKir1i0S02RL3Q4ulNpV96alS88Md45Sx9HePcEmgdcUaaaKqdPT5dLXn9TfW3J5-8KDjry58Eq5IeipEVD-QtQ=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3cqc02UYQWv87cSpcUadqtfIWHAtof9qX3k4Rizmb_-phTZF6SDM0_Jk8FvQpm54oCtckOluiALiSHzK4LkG1-9HDIHfNenqWgVO80ohJ3BH9pMcTD3j8wT6MNEaWgBwf-zQzTwr4j17E2WE6usia6b=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3c-O5bG9dPj-GjbRf6_am-u1qe4CIbO2h_PDZLJMwOqTNhTIvGUpSnVBv15Lihy5fxoSptQRL26ghepz8G80ksk6v45XIAVCV-NVxdeTe5TRzfVXiNWaoXgaqi_Fp13acLY5U_gjrd6JN3xzP_NKSO0=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3dSERRcV2AqZ640SjQ-ty_613Yhx9fuO9w3p8q84hO3I76ehsA3Kn8sckr9xqXzBkkZkb1dgiDu6UZ6qDR7p9gGZaB85TZ2M2lHX4EviByG0QOj4PCe_9-P-oJtm9hKF-18xIqqRpDAEYJSdHcMb7mF=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3e4gCkWgKQpR9ZlauhZ5KHojIoWKpv1rvX3_zTx35WpK0WhcQWOiul1e3Ac2XfUS207oxehZX4FgHe4wMTFlwWnhjbO0UeJP4MIvCBzJKEzxC4BPE_v1MFPNalWJcFKJmZPoT8jTUmOwGUFJq9M3dHS=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3fPn9SwFYrjpHqc5KLH2Mod6N_s-kKAvxnBK-vnzE2rz0yj-d8U-w-l9knLt57vTphaLXAaCIiDRfu03p_h56qw2yEc9zPlwsJrolx4w2T7ADW7g9aNWOwj_Q1YweIm8dkgS78O_teL6CfdGISzb6TuyQ=w263-h124-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3fFQ5EzMaif8dMpZG08tSV4m4gle9qq8lzX0gp3xEqE67ocM-qN6Pc5THZlRRlmBXNuHvO7oUyrRzXkywKx0azq4AuTB006GIiMjm8kPmavbe0YA4dyb7qeJXjupO8kMUGuJG0_qgsHqodCxtJPTLf1Og=w180-h120-no?authuser=0",
                        "https://lh3.googleusercontent.com/pw/ACtC-3eclDjR1O7b-XZTOorld0di-BfHwbq48DkOZxDkUL9gRIlMGVKtZP3JE59MBvZTg930SUiw24FK82DZ5OU6yqOPGmH83-dcQJqKJex9DnuIPTE7yUeolyS7JVG8faHVnPIxiBZb4ghBnC4uPGfaQPPs=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3dLJHhiozT1t4kVa7jlAPHI4dNzIDWJY8LQwl2bq8ysrDgDje7LzZflajwhLhGsnVwC5PiexGO2CcWZzDHHEemGDXARI7TfOI7Izdq2QXwx30LAr6MBu34dNlmtzcFQ5AVjUXQ9u_IH7AMmHFGg8w-N=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3eWYR6H7sd1NxULM0_Ol7nTxIvsA3Cqe8vIGsnH_Zta92NA3hI4GA1DpVWkayaNN8L1qWU3z1QSEwBym6y2ply4bZIJrRqwr2G_nSgw1hQQS_-YVn4TxuqF7XXUjbpGrQEMW5YfP0VL0PnZ2B0sYqyg=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3ekDSB0wQtGrq-z3EBFsdoqQ_WjXVEFfWW86aFMStEprNFvEvhNt7fSDs6qEFD3Nl9er6qV1yCvb-2a5qg65yzkvxVOeIvM-CPxg95PgjznMea6jrY0rSXAFo41bSm50DfCbv5e87Imso9kR5-fdKIo=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3ff9IcgqQgwJOEXRl23ExQyC9UKMKGKSjt6vR6wNLGFsAUrH0nmYCw3KMLCaJQSxLMlsqTwhMxHig9E0j2DFQYU0xnIBxiGrKncLw8Bc_60m24YkYSvi2JQ3hTo85AuLE4IsNTlnfs_S9dUajTV9Hn6=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3cb7lEpl00o7a_52Jl-R1UHnYLpRN3JMdkisk5j34mqfgXNdEY8rDcMbE2GPG0CmhBBmgaEjEFuCzqPFEfi8Xh4qdRDflSy-H4SiphOWtHbivG8k8TOMaHlFR7gvspbA-nMjbAV702tYigOcmhKF0E8=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3dPxBYpkLHJ1jc00rqiVYTrdurea7vY6XPHeVx-aCzO8iDiOfoI9xc7jflz-Rfd1jvfJcRhGVQJ-252IZWFK7QfX6IEA6Vxt3FB9mLnqvyPsLs9AWipTOItkB-rVqBdRzayVC-K62tvMT9P0_J0RJnm=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3dpO3PjWgg5sfInFYlm8aiR0kKKoLDHdjxlTpBnHZNmCNp4j6dfW_NMho4zAftAof5opiL3U3iJvpUlnNBP5G6zXO1iCp4DnSD-E3rotktRcak8vbb6ltHV31AmGHN3Y5_RFmBPielVkA-eEe8EgD4K=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3cQaify1ZDkj_X3ummtbVp1EKq-etnt5VeYLeTe5w1_VYKPGUMTQVBdhMpSm0P8BVJ6IUSh1O0wJpp0ZBHfQW3w3XYlhmMB6qOE954hre2hAlIAML4s0KHZ3X2e10EllxQEg7j2qPeedcOGsiILOy6Y=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3dvirPioCGBCZG6YW80TOmuZ1y2oQzuE5kKJJRR5fb37VUU50cGey_gOw2Xcr4V50865HKNrXtqZlYvF7f6DUVUTYAXYZSdlUtH7upYalMSWKoio9vIaW9oDFoPZnEN_YMVVTDrvR3YbsqL7ScahRCa=w320-h180-no",
                "https://lh3.googleusercontent.com/pw/ACtC-3c1Eqj1-J7z0uct_bOP80YSMNR47-vHXI1tfRZxUX8fO6Eq6ISrFjx3BxkbtOagzzfV0RxEhWJQR71uijy29pYi7klr7wt9QQel_EMQJcYGRVfKFamXCaiLm6HEDiDgZjCoJCNUpBYUahIVg7h1k4Jl=w320-h180-no?authuser=0",
                "https://lh3.googleusercontent.com/pw/ACtC-3cygwPbzt-yzDmuHbPXhGUxk3Ur_FRJVhm-H0cpdywhNiW1hDU8BvUloGWOFTJT54ADHYw67dPjiA-aVV1LzZ8lDnTHQ90pV5gSxU0Xv5EFplmrF0bdYmLPEsFRYQgJNkz_LlYBJrU4F_HmD0GV2zMS=w320-h180-no?authuser=0"
        };

        // Lays the rows out top to bottom and not reversed, so the first array entry appears at
        // the top of the screen.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvListOfStates.setLayoutManager(manager);
        // Default animations for item add, remove and move changes.
        rvListOfStates.setItemAnimator(new DefaultItemAnimator());
        // Draws a vertical-direction separator between rows using the app's own decoration class.
        rvListOfStates.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1));
        // The adapter receives both parallel arrays and the institution type; the arrays must be
        // fully built before this point, and any change to one must be mirrored in the other to
        // keep names and images paired.
        mAdapter = new BrowseCollegeRvAdapter(mContext, listOfStates, listOfStateImages, institutionType);
        // Setting the adapter last means the layout manager and decorations are already in place
        // when the first rows are bound.
        rvListOfStates.setAdapter(mAdapter);

    }

    /**
     * Handles toolbar menu actions, including the up arrow turned on in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar reports when the up arrow is tapped.
        if (item.getItemId() == android.R.id.home) {
            // Closing the activity returns the user to whichever screen started it.
            finish();
            // Returning true marks the tap as handled, so it is not passed on to the superclass.
            return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
