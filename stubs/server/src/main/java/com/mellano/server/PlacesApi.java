// Stand-in for the app's backend server: the organization page's call (the counterpart of
// /collegeDetails/) and the category filter of the organization lists.
package com.mellano.server;

import static com.mellano.server.Views.o;
import static com.mellano.server.Views.str;

import com.google.gson.JsonObject;

final class PlacesApi {

    PlacesApi(StubServer server, Store s, Views v) {
        server.route("GET", "/organizationDetails/(\\d+)", false, (r, m) -> {
            Store.Organization org = s.organization(Api.num(m));
            if (org == null) return Res.error(404, "Not found.");
            JsonObject d = v.organization(r, org);
            d.addProperty("description", org.description == null ? "" : org.description);
            d.addProperty("isJoined", v.memberOf(r.user, org.pk));
            d.add("albums", Views.el(Api.map(s.albums, a -> a.organization != null && a.organization == org.pk,
                    a -> v.album(r, a))));
            d.add("moderators", Views.el(Api.map(s.users,
                    u -> u.moderatorOrganization != null && u.moderatorOrganization == org.pk,
                    u -> o("name", u.name, "profileImage", Views.media(r, u.profileImage), "userPk", str(u.pk)))));
            return Res.json(o("organization", d));
        });
    }

    /** The "category" parameter (a sub-category pk) of /socialOrganizations/; absent = every category. */
    static boolean inCategory(Store.Organization org, Req r) {
        String want = r.param("category");
        return want == null || want.isBlank() || org.categories.stream().anyMatch(c -> c.toString().equals(want.trim()));
    }
}
