/*
 * Drives the comment screen through CommentActivity.moveIn and its CommentFragment, reading rows
 * by binding adapter positions into fresh view holders. The static helpers are reused by
 * CommentRulesTest. Tests cover paging newest first in pages of eight, pull-to-refresh, reload
 * after a failed load, the empty state and login before sending. They also cover how a new comment
 * interacts with the last page and later refreshes.
 */
package cn.vallatia.sense.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.ui.login.LoginActivity;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTestBase {

    /**
     * Calls moveIn from a throwaway host Activity and builds CommentActivity from the Intent it
     * started, so the screen gets exactly the extras moveIn sets. Returns the fragment in
     * fragment_container after idling for the first load.
     */
    static CommentFragment open(String item, int size) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentActivity.moveIn(host, item, size);
        Intent in = shadowOf(host).getNextStartedActivity();
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, in).setup().get();
        idle();
        return (CommentFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Binds every adapter position into a newly created holder instead of reading child views, so
     * rows outside the visible area are included. Returns each row's comment_content text in
     * adapter order.
     */
    static List<String> shown(CommentFragment f) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter a = f.listView.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(f.listView, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(text(h.itemView, R.id.comment_content));
        }
        return out;
    }

    /**
     * A small upward scroll and then a larger downward one, followed by idle, meant to reach the
     * list end and start the next page load.
     */
    static void more(CommentFragment f) throws Exception {
        f.listView.scrollBy(0, -40);
        f.listView.scrollBy(0, 400);
        idle();
    }

    /**
     * Runs the query and returns what the callback collected once idle has run.
     */
    static List<AVObject> find(AVQuery<AVObject> q) throws Exception {
        final List<AVObject> out = new ArrayList<>();
        q.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> l, com.avos.avoscloud.AVException e) {
                out.addAll(l);
            }
        });
        idle();
        return out;
    }

    static void send(CommentFragment f, String s) throws Exception {
        f.editText.setText(s);
        f.getView().findViewById(R.id.tv_send_button).performClick();
        idle();
    }

    /**
     * The callback is null, so the login result shows only through later behaviour.
     */
    static void login(String u) throws Exception {
        AVUser.logInInBackground(u, "p", null);
        idle();
    }

    @Test
    public void pagesNewestFirstWithRefreshAndLoadMore() throws Exception {
        load("comments.json");
        CommentFragment f = open("i1", 10);
        // The title shows the count passed to open, not the number of comments loaded.
        assertEquals("评论(10)", text(f.getView(), R.id.title_bar_text));
        assertEquals(View.VISIBLE, f.listView.getVisibility());
        assertEquals("小明", text(f.listView.getChildAt(0), R.id.user_name));
        List<String> all = new ArrayList<>();
        // The expected order is newest first, 评论10 down to 评论1, and the first page holds the first
        // eight.
        for (int i = 10; i > 0; i--) all.add("评论" + i);
        assertEquals(all.subList(0, 8), shown(f));

        more(f);
        assertEquals(all, shown(f));
        // A second load with nothing left keeps all ten. The third shows the last-page toast, so
        // ShadowToast is reset first to drop earlier toasts.
        more(f);
        assertEquals(all, shown(f));
        ShadowToast.reset();
        more(f);
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());

        // SwipeRefreshLayout keeps its listener in the private mListener field, and calling it
        // directly runs a refresh without simulating the pull gesture.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(f.refreshLayout)).onRefresh();
        idle();
        // A refresh drops back to the first page of eight, and one more load again gives all ten.
        assertEquals(all.subList(0, 8), shown(f));
        more(f);
        assertEquals(all, shown(f));
    }

    @Test
    public void failedLoadReloadsFromTheReloadViewOnceTheNetworkIsBack() throws Exception {
        load("comments.json");
        // Loading with the network off must show the reload view. After net(true), a click on it
        // loads the list and hides that view.
        net(false);
        CommentFragment f = open("i1", 10);
        View reload = f.getView().findViewById(R.id.reload_data);
        assertEquals(View.VISIBLE, reload.getVisibility());
        net(true);
        reload.performClick();
        idle();
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, f.listView.getVisibility());
        assertEquals("评论10", shown(f).get(0));
    }

    @Test
    public void emptyViewThenLoginFirstThenSendShowsCommentAndRaisesCount() throws Exception {
        load("comments.json");
        CommentFragment f = open("i2", 0);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.comment_empty_layout).getVisibility());
        assertEquals(View.GONE, f.listView.getVisibility());

        // When logged out, send opens LoginActivity and nothing is saved.
        send(f, "好文章");
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(find(new AVQuery<AVObject>("Comment").whereEqualTo("content", "好文章")).isEmpty());

        login("u1");
        f = open("i2", 0);
        send(f, "好文章");
        // A successful send clears the input, raises the title count from 0 to 1 and swaps the
        // empty layout for the list.
        assertEquals("", f.editText.getText().toString());
        assertEquals("评论(1)", text(f.getView(), R.id.title_bar_text));
        assertEquals(View.GONE, f.getView().findViewById(R.id.comment_empty_layout).getVisibility());
        assertEquals(Arrays.asList("好文章"), shown(f));
        List<AVObject> saved = find(new AVQuery<AVObject>("Comment").whereEqualTo("content", "好文章"));
        assertEquals(1, saved.size());
        assertEquals("u1", saved.get(0).getAVObject("user").getObjectId());
        // A normal user's comment is saved with no isPublic field at all, unlike the disabled-user
        // case in CommentRulesTest.
        assertNull(saved.get(0).get("isPublic"));
    }

    @Test
    public void afterTheLastPageAddingACommentKeepsOlderCommentsReachable() throws Exception {
        load("comments.json");
        login("u1");
        CommentFragment f = open("i1", 10);
        // Two loads reach the last page. The new comment then shows first among only eight rows,
        // and one more load brings back all ten older comments after it.
        more(f);
        more(f);
        send(f, "新评论");
        assertEquals(8, shown(f).size());
        more(f);
        List<String> all = new ArrayList<>(Arrays.asList("新评论"));
        for (int i = 10; i > 0; i--) all.add("评论" + i);
        assertEquals(all, shown(f));
        // A later refresh of new comments must neither duplicate nor drop anything.
        f.presenter.loadNewCommentData("i1");
        idle();
        assertEquals(all, shown(f));
    }

    @Test
    public void recycledRowOfACommentWithoutAuthorNameShowsNoOldName() throws Exception {
        load("comment-without-name.json");
        CommentFragment f = open("i1", 2);
        RecyclerView.Adapter a = f.listView.getAdapter();
        // One holder is bound to row 0 and then reused for row 1, as a recycled row would be. The
        // second comment has no author name, so the name view must show "" rather than keep 小明.
        RecyclerView.ViewHolder h = a.createViewHolder(f.listView, a.getItemViewType(0));
        a.bindViewHolder(h, 0);
        assertEquals("小明", text(h.itemView, R.id.user_name));
        a.bindViewHolder(h, 1);
        assertEquals("无名", text(h.itemView, R.id.comment_content));
        assertEquals("", text(h.itemView, R.id.user_name));
    }
}
