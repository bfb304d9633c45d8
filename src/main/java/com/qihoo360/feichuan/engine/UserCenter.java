package com.qihoo360.feichuan.engine;

import android.content.Context;
import android.os.Build;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.OSUtils;

import java.util.List;
import java.util.Map;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 组内用户：本机用户、已连接的用户列表、每个用户（按 IP）的传输进度。
 */
public class UserCenter {
    private static UserCenter sInstance;

    public List<User> userList = new CopyOnWriteArrayList<User>();
    public Map<String, UserTotalProgress> userTotalProgressesMap = Collections.synchronizedMap(new HashMap<String, UserTotalProgress>());
    public boolean isSucceed;

    private final User self = new User();

    /** 本机用户：按本机标识从用户表读回名字和头像；首次以机型为名、d0 为头像存入表中。 */
    private UserCenter() {
        Context context = FastTransferApplication.getInstance();
        self.uuid = OSUtils.getUUID(context);
        self.userId = self.uuid;
        // 局域网搜索以 imei 区分手机；应用读不到 IMEI（Android 10 起），以本机标识代之。
        self.imei = self.uuid;
        self.versionCode = String.valueOf(OSUtils.getVersionCode(context));
        self.versionName = OSUtils.getVersionName(context);
        User saved = DataCenter.getInstance().getDbOperator().getUserInfo(self.userId);
        if (saved != null) {
            self.displayName = saved.displayName;
            self.userIcon = saved.userIcon;
        } else {
            self.displayName = Build.MODEL;
            self.userIcon = "d0";
            DataCenter.getInstance().getDbOperator().updateOrSaveUserInfo(self);
        }
    }

    public static synchronized UserCenter getInstance() {
        if (sInstance == null) {
            sInstance = new UserCenter();
        }
        return sInstance;
    }

    public User getSelf() {
        return self;
    }

    /** 新连上的用户（同一 IP 只记一次）加入用户列表 */
    public void addPendingUser(User user) {
        for (User u : userList) {
            if (u.ipAddr != null && u.ipAddr.equals(user.ipAddr)) {
                return;
            }
        }
        userList.add(user);
    }
}
