/*
 * Checks how DataManager turns fetched rows into beans. Each test passes the callback from cb(),
 * which stores its result in the shared field got, and reads got only after idle(). Category
 * fetches must give Item objects whose article, gallery or video sub-bean matches the item's type,
 * and banner fetches must give Banner objects. Missing users and files must leave names, avatars
 * and thumbnails null. A failed comment save must hand an exception to its callback.
 */
package cn.vallatia.sense.model;

import cn.vallatia.sense.framework.listenser.LocalSaveCallback;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.model.bean.Banner;
import cn.vallatia.sense.model.bean.Comment;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.ui.main.MainTestBase;

import com.avos.avoscloud.AVQuery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

import static org.junit.Assert.*;

public class DataManagerRulesTest extends MainTestBase {
    /**
     * Holds the last result handed to any callback made by cb(). Every call overwrites it, so each
     * test reads it right after the fetch it belongs to.
     */
    private List<?> got;

    /**
     * Returns a raw QueryCallback so one callback shape serves fetches of Item, Banner and Comment
     * lists, and the tests cast got back to the list type they expect. The error argument is
     * dropped, so a failed fetch shows only as a null or stale got.
     */
    private QueryCallback cb() {
        return new QueryCallback<List<?>>() {
            @Override
            public void done(List<?> result, Exception e) {
                got = result;
            }
        };
    }

    /**
     * Takes DataManager from the RoboGuice injector of the Robolectric application, so the tests
     * run the instance the app's bindings produce rather than one built by hand.
     */
    private static DataManager dm() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(DataManager.class);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void itemsAreConvertedByType() throws Exception {
        load("feed.json");
        // Fetches page 0 of the category with this label network-only, so no cached copy can
        // answer.
        dm().fetchCategoryList(0, "精选", AVQuery.CachePolicy.NETWORK_ONLY, cb());
        idle();
        List<Item> l = (List<Item>) got;
        // The first three items are one of each type with their sub-object filled in. Items four
        // to six carry the same three types without one, and are checked at the end.
        Item a = l.get(0), g = l.get(1), v = l.get(2);
        assertEquals(Arrays.asList("article", "right", "i01", "文章一", "编辑部", 7, true),
                Arrays.asList(a.getType(), a.getArticleType(), a.getArticle().getItemId(), a.getArticle().getTitle(),
                        a.getArticle().getAuthorName(), a.getBrowseCount(), a.isRecommend()));
        // Only the suffix is compared, so the check does not depend on the URL prefix of the
        // stored file.
        assertTrue(a.getArticle().getThumbnail().endsWith("/orange.png"));
        assertEquals(Arrays.asList("gallery", "i02", "图集一", "编辑部", Arrays.asList("x1", "x2", "x3"), 8, false),
                Arrays.asList(g.getType(), g.getGallery().getItemId(), g.getGallery().getTitle(),
                        g.getGallery().getAuthorName(), g.getGallery().getThumbnails(), g.getBrowseCount(), g.isRecommend()));
        assertEquals(Arrays.asList("video", "i03", "视频一", "编辑部", "http://127.0.0.1/v1.mp4"),
                Arrays.asList(v.getType(), v.getVideo().getItemId(), v.getVideo().getTitle(),
                        v.getVideo().getAuthorName(), v.getVideo().getVideoUrl()));
        assertTrue(v.getVideo().getThumbnail().endsWith("/pink.png"));
        // Items whose linked sub-object is absent still come through with their id and type. The
        // matching getter returns null, and the list is neither cut short nor broken by an
        // exception.
        assertEquals(Arrays.asList("i04", "article", "i05", "gallery", "i06", "video"),
                Arrays.asList(l.get(3).getObjectId(), l.get(3).getType(), l.get(4).getObjectId(), l.get(4).getType(),
                        l.get(5).getObjectId(), l.get(5).getType()));
        assertNull(l.get(3).getArticle());
        assertNull(l.get(4).getGallery());
        assertNull(l.get(5).getVideo());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void bannerKeysAreReadIntoBanners() throws Exception {
        load("feed.json");
        dm().getBannerListData(cb());
        idle();
        List<Banner> l = (List<Banner>) got;
        assertEquals(2, l.size());
        Banner a = l.get(0), v = l.get(1);
        // A banner without a video keeps getVideoUrl null, while the video banner carries the URL.
        assertEquals(Arrays.asList("横幅文章", "article", "i01", null), Arrays.asList(a.getTitle(), a.getType(), a.getItemId(), a.getVideoUrl()));
        assertEquals(Arrays.asList("横幅视频", "video", "i03", "http://127.0.0.1/v1.mp4"), Arrays.asList(v.getTitle(), v.getType(), v.getItemId(), v.getVideoUrl()));
        assertTrue(a.getHeaderImage().endsWith("/orange.png"));
        assertTrue(v.getHeaderImage().endsWith("/pink.png"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void missingUsersAndFilesLeaveTheirFieldsEmpty() throws Exception {
        load("missing-files.json");
        // Fetches the comments of item i1 network-only. The first comment has an author name but
        // no avatar, and the second has neither.
        dm().fetchCommentList(null, 8, AVQuery.CachePolicy.NETWORK_ONLY, "i1", cb());
        idle();
        List<Comment> c = (List<Comment>) got;
        assertEquals(Arrays.asList("好", "小感", null, "赞", null, null), Arrays.asList(c.get(0).getContent(), c.get(0).getAuthorName(),
                c.get(0).getAuthorAvatar(), c.get(1).getContent(), c.get(1).getAuthorName(), c.get(1).getAuthorAvatar()));
        // The same fixture then serves a category feed whose second item is a video with an author
        // but no thumbnail file.
        dm().fetchCategoryList(0, "精选", AVQuery.CachePolicy.NETWORK_ONLY, cb());
        idle();
        Item v = ((List<Item>) got).get(1);
        assertEquals(Arrays.asList("视频", "无头像", null), Arrays.asList(v.getVideo().getTitle(), v.getVideo().getAuthorName(),
                v.getVideo().getThumbnail()));
    }

    @Test
    public void aFailedCommentSaveReportsItsError() throws Exception {
        load("missing-files.json");
        // With net(false) in effect the save is expected to fail; the test only needs some
        // exception to reach the LocalSaveCallback.
        net(false);
        // A one-element array lets the anonymous callback write the error back to the test method.
        final Exception[] e = {null};
        Comment c = new Comment();
        c.content = "好";
        dm().addCommentToItem("i1", c, new LocalSaveCallback<String>() {
            @Override
            public void done(String s, Exception x) {
                e[0] = x;
            }
        });
        idle();
        assertNotNull(e[0]);
    }
}
