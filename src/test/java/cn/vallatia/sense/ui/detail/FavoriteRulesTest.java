/*
 * Checks FavoriteManager's favourite rules through its callbacks. A favourite saved while logged
 * out lives locally and stops counting after login until the local list is imported into the
 * user's myFavorite relation. Listed favourites are then filled from the fixture item data, and
 * cancelling removes the item from the relation. Every StatusCallback result lands in got in call
 * order, so one string comparison checks that all the writes succeeded.
 */
package cn.vallatia.sense.ui.detail;

import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.manager.FavoriteManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

import static org.junit.Assert.*;

public class FavoriteRulesTest extends DetailTestBase {

    FavoriteManager m;
    /**
     * Each StatusCallback appends "ok" on success or the exception itself, and the test compares
     * the whole list at once.
     */
    final List<Object> got = new ArrayList<>();
    final StatusCallback ok = new StatusCallback() {
        public void done(Exception e) {
            got.add(e == null ? "ok" : e);
        }
    };

    /**
     * Builds a bare favourite whose title is "t" plus the id, so "i2" becomes "ti2". That
     * distinguishes a locally stored record from one filled from fixture data.
     */
    static Favorites fav(String id, String type) {
        Favorites f = new Favorites();
        f.setItemId(id);
        f.setType(type);
        f.setTitle("t" + id);
        return f;
    }

    List<Favorites> list() throws Exception {
        final List<Favorites> r = new ArrayList<>();
        m.getFavoriteList(new QueryCallback<List<Favorites>>() {
            public void done(List<Favorites> l, Exception e) {
                assertNull(e);
                r.addAll(l);
            }
        });
        idle();
        return r;
    }

    Object isFav(String id) throws Exception {
        // The "none" sentinel stays in place if the callback never runs, so that case cannot be
        // mistaken for false or null.
        final Object[] r = {"none"};
        m.isFavorite(id, new QueryCallback<Boolean>() {
            public void done(Boolean b, Exception e) {
                r[0] = b;
            }
        });
        idle();
        return r[0];
    }

    @Test
    public void localUntilLoginThenImportedAndKeptInRelation() throws Exception {
        // The manager comes from the application's RoboGuice injector, the same one the app
        // components use.
        m = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(FavoriteManager.class);
        m.favorite(fav("i2", "gallery"), ok);
        assertEquals(true, isFav("i2"));
        // Before login the record comes back exactly as stored, with the synthetic title "ti2".
        assertEquals("ti2", list().get(0).getTitle());
        login();
        // After login, the local favourite is neither reported nor listed until it is imported.
        assertEquals(false, isFav("i2"));
        assertTrue(list().isEmpty());
        m.importLocalFavoriteList(ok);
        m.favorite(fav("i1", "article"), ok);
        m.favorite(fav("i3", "video"), ok);
        idle();
        // Four successes: the pre-login favourite, the import, and the two new favourites.
        assertEquals("[ok, ok, ok, ok]", got.toString());
        assertEquals(true, isFav("i2"));
        List<Favorites> l = list();
        assertEquals(3, l.size());
        // Listed entries carry the author, title, thumbnail and video URL from the fixture items,
        // not the "t" + id titles set by fav().
        for (Favorites f : l) {
            assertEquals("感官编辑部", f.getAuthorName());
            assertNotNull(f.getThumbnail());
            if (f.getItemId().equals("i1")) assertEquals("article春日穿搭", f.getType() + f.getTitle());
            if (f.getItemId().equals("i2")) assertEquals("gallery街拍http://127.0.0.1:8080/g.png", f.getType() + f.getTitle() + f.getThumbnail());
            if (f.getItemId().equals("i3")) assertEquals("video编发教程http://127.0.0.1:8080/v.mp4", f.getType() + f.getTitle() + f.getVideoUrl());
        }
        m.cancel_favorite(fav("i2", "gallery"), ok);
        idle();
        assertEquals(false, isFav("i2"));
        // After cancelling i2, only i1 and i3 remain in u1's relation.
        assertEquals("[i1, i3]", favs().toString());
    }

    @Test
    public void singleAndListedFavoritesLoadWithMissingFilesOnce() throws Exception {
        // The missing-files fixture is loaded on top of detail.json before the manager is
        // obtained.
        load("missing-files.json");
        m = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(FavoriteManager.class);
        final List<Favorites> one = new ArrayList<>();
        QueryCallback<Favorites> add = new QueryCallback<Favorites>() {
            public void done(Favorites f, Exception e) {
                one.add(f);
            }
        };
        m.getArticleFavorite("i1", "article", add);
        m.getArticleFavorite("i4", "article", add);
        idle();
        // Each of the two calls invokes its callback exactly once, including the one for i4.
        assertEquals(2, one.size());
        // Title "文章" and author "无头像" are concatenated into a single comparison.
        assertEquals("文章无头像", one.get(0).getTitle() + one.get(0).getAuthorName());
        assertTrue(one.get(0).getThumbnail().endsWith("/red.png"));
        // For i4 the result keeps the requested type "article" but has a null title.
        assertEquals(Arrays.asList("article", null), Arrays.asList(one.get(1).getType(), one.get(1).getTitle()));
        login();
        m.favorite(fav("i2", "video"), ok);
        m.favorite(fav("i3", "gallery"), ok);
        idle();
        List<Favorites> l = list();
        assertEquals(2, l.size());
        // Every listed favourite takes its author name from the missing-files data.
        for (Favorites f : l) assertEquals("无头像", f.getAuthorName());
    }
}
