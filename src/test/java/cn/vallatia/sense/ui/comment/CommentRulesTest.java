/*
 * Checks the isPublic rules of comments with helpers shared from CommentTest. open builds the
 * comment screen, shown reads bound rows, login signs in, send posts text and find queries saved
 * Comment rows. Hidden comments must appear to no reader and comments without the field must show.
 * A disabled user's comment must be saved with isPublic false.
 */
package cn.vallatia.sense.ui.comment;

import cn.vallatia.sense.AppTestBase;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static cn.vallatia.sense.ui.comment.CommentTest.*;
import static org.junit.Assert.assertEquals;

public class CommentRulesTest extends AppTestBase {

    @Test
    public void hiddenCommentsAreLeftOutAndOnesWithoutTheFieldShown() throws Exception {
        load("comments.json");
        // Logged out and logged in as u1 give the same rows, so visibility does not depend on who
        // reads.
        assertEquals(Arrays.asList("公开", "无字段"), shown(open("i3", 3)));
        login("u1");
        assertEquals(Arrays.asList("公开", "无字段"), shown(open("i3", 3)));
    }

    @Test
    public void disabledUsersCommentIsStoredHiddenAndOthersDoNotSeeIt() throws Exception {
        load("comments.json");
        login("u2");
        CommentFragment f = open("i2", 0);
        send(f, "我被禁了");
        List<AVObject> saved = find(new AVQuery<AVObject>("Comment").whereEqualTo("content", "我被禁了"));
        assertEquals(1, saved.size());
        // The disabled user's comment is saved rather than refused, but flagged false.
        assertEquals(false, saved.get(0).get("isPublic"));

        AVUser.logOut();
        // Neither a logged-out reader nor another user sees it, although the count passed to open
        // is 1.
        assertEquals(Collections.emptyList(), shown(open("i2", 1)));
        login("u1");
        assertEquals(Collections.emptyList(), shown(open("i2", 1)));
    }
}
