// Stands in for ShareSDK's QQ platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public String getName() {
        return NAME;
    }

    /**
     * Only nickname, gender and this icon key come back, unlike real QQ user info, which carries
     * more fields.
     */
    protected HashMap<String, Object> userInfo(PlatformDb db) {
        HashMap<String, Object> res = super.userInfo(db);
        res.put("figureurl_qq_2", db.getUserIcon());
        return res;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
