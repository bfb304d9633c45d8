package com.qihoo360.feichuan.engine;

import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;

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
