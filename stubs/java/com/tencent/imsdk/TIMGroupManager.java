// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

/**
 * Live chat rooms (group type "AVChatRoom") on the stand-in server: create, join and quit. Other
 * groups are made through the app's own group API.
 */
public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** What createGroup makes: the group type, its name and the id asked for. */
    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }
    }

    /** Creates the group with the logged-in account as its first member; answers its id. */
    public void createGroup(final CreateGroupParam param, final TIMValueCallBack<String> cb) {
        TIMManager.run(() -> {
            final String id = request("/im/createGroup", "type", param.type, "name", param.name,
                    "groupId", param.groupId).getString("groupId");
            TIMManager.onMain(() -> cb.onSuccess(id));
        }, e -> {
            final int code = TIMManager.code(e);
            final String desc = String.valueOf(e.getMessage());
            TIMManager.onMain(() -> cb.onError(code, desc));
        });
    }

    public void applyJoinGroup(final String groupId, final String reason, final TIMCallBack cb) {
        TIMManager.run(() -> {
            request("/im/joinGroup", "groupId", groupId, "reason", reason);
            TIMManager.succeed(cb);
        }, e -> TIMManager.fail(cb, e));
    }

    public void quitGroup(final String groupId, final TIMCallBack cb) {
        TIMManager.run(() -> {
            request("/im/quitGroup", "groupId", groupId);
            TIMManager.succeed(cb);
        }, e -> TIMManager.fail(cb, e));
    }

    private static com.alibaba.fastjson.JSONObject request(String path, String... form) throws java.io.IOException {
        String session = TIMManager.getInstance().session();
        if (session == null) {
            throw new TIMManager.Refused(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        }
        String[] all = new String[form.length + 2];
        all[0] = "session";
        all[1] = session;
        System.arraycopy(form, 0, all, 2, form.length);
        return TIMManager.post(path, all);
    }
}
