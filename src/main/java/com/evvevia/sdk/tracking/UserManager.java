/*
 * Keeps the SDK's user list and current user in memory and saves both as Gson JSON in
 * SharedPreferences through PrefsUtils. load must run first: it keeps the context every later save
 * uses, restores the list and current user, and sets the first-launch flag from install-info
 * preferences. setCurrentUser and setCurrentUserLogin change the current user, move SDK-type users
 * to the front of the list, and write everything back. markLaunched stores the SDK version so
 * later launches no longer count as first.
 */
package com.evvevia.sdk.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.constant.SDKConstant;

import java.util.ArrayList;

/**
 * <p>用户管理类：</p>
 * 玩家切换
 * 游戏内退出系统账号
 */
public class UserManager {

    //单例对象
    private static UserManager instance = null;

    //上下文对象
    private Context context;
    //用户列表
    private ArrayList<User> users;
    //当前用户
    private User currentUser;

    //来自安装信息
    private boolean firstLaunch;

    public static UserManager getInstance() {
        if (instance == null) {
            // The list starts empty so that saveUserToList works even when nothing was stored.
            instance = new UserManager();
            instance.users = new ArrayList<User>();
        }
        return instance;
    }

    private void loadUserList(String data) {
        // The stored list replaces the in-memory one completely.
        users = new Gson().fromJson(data, new TypeToken<ArrayList<User>>() {
        }.getType());
    }

    private void loadCurrentUser(String data) {
        currentUser = new Gson().fromJson(data, new TypeToken<User>() {
        }.getType());
    }

    private String usersToJson() {
        return new Gson().toJson(users);
    }

    private String currentUserToJson() {
        return new Gson().toJson(currentUser);
    }

    //加载用户的统一入口
    public void load(Context context) {
        this.context = context;

        // With nothing stored the default is "", so the empty list from getInstance stays in
        // place.
        String ulist = PrefsUtils.getSdkInfoString(context, SDKConstant.USER_DATA_SDKUSERLIST, "");

        if (!StringUtils.isEmpty(ulist)) {
            loadUserList(ulist);

        }

        String cuser = PrefsUtils.getSdkInfoString(context, SDKConstant.USER_DATA_CUR_USER, "");

        if (!StringUtils.isEmpty(cuser)) {
            loadCurrentUser(cuser);

        }

        checkFirstLaunch(context);
    }

    /**
     * <p>切换用户</p>
     *
     * @param user 用户对象
     */
    public void setCurrentUser(User user) {

        // Gson writes a null user as the text null. The next load reads that back as a null
        // current user. The list is not rewritten here.
        if (user == null) {
            this.currentUser = null;
            SharedPreferences.Editor editor = PrefsUtils.getSdkInfoEditor(this.context);
            editor.putString(SDKConstant.USER_DATA_CUR_USER, currentUserToJson());
            editor.putString(SDKConstant.USER_DATA_SDK_VERSION, SDKConstant.SDK_VERSION);
            editor.commit();
            return;
        }

        //保留当前用户的登录状态
        if (currentUser != null && user.getUser_type() == User.USER_TYPE_SDK) {
            user.setLogin(currentUser.isLogin());
        }

        this.currentUser = user;

        // Non-SDK users become current and are saved, but saveUserToList leaves them out of the
        // list.
        saveUserToList(user);

        saveUsers();

    }

    public void setCurrentUserLogin(User user, boolean login) {
        // With login false the call simply becomes setCurrentUser, including its carry-over of the
        // previous login flag.
        if (!login) {
            setCurrentUser(user);
        } else {
            if (user == null) {
                this.currentUser = null;
                SharedPreferences.Editor editor = PrefsUtils.getSdkInfoEditor(this.context);
                editor.putString(SDKConstant.USER_DATA_CUR_USER, currentUserToJson());
                editor.putString(SDKConstant.USER_DATA_SDK_VERSION, SDKConstant.SDK_VERSION);
                editor.commit();
                return;
            }
            if (user.getUser_type() != User.USER_TYPE_SDK) {
                setCurrentUser(user);
            } else {
                // Forces login true for SDK users instead of copying the old flag.
                user.setLogin(true);
                this.currentUser = user;
                saveUserToList(user);

                saveUsers();

            }
        }
    }

    /**
     * 保存用户
     */
    public void saveUsers() {

        SharedPreferences.Editor editor = PrefsUtils.getSdkInfoEditor(this.context);

        // When there is no current user, the stored current-user entry is left as it was.
        if (currentUser != null) {
            editor.putString(SDKConstant.USER_DATA_CUR_USER, currentUserToJson());
        }

        // A size is never negative, so the list is written on every call, even when empty.
        if (users.size() >= 0) {
            editor.putString(SDKConstant.USER_DATA_SDKUSERLIST, usersToJson());
        }

        editor.putString(SDKConstant.USER_DATA_SDK_VERSION, SDKConstant.SDK_VERSION);
        editor.commit();

    }

    /**
     * <p>安装数据的保存和修改</p>
     */
    public void markLaunched(Context context) {
        // Writes to install-info preferences, separate from the SDK-info ones used by saveUsers;
        // checkFirstLaunch reads this value back.
        SharedPreferences.Editor editor = PrefsUtils.getInstallInfoEditor(context.getApplicationContext());
        editor.putString(SDKConstant.USER_DATA_SDK_VERSION, SDKConstant.SDK_VERSION);
        editor.commit();
        firstLaunch = false;
    }

    /**
     * 同步用户到用户列表
     *
     * @param user 用户
     */
    public void saveUserToList(User user) {
        if (user.getUser_type() == User.USER_TYPE_SDK) {
            for (int i = 0; i < this.users.size(); i++) {

                // Users are matched by userid, and the new object replaces the old entry at the
                // front. For example, [A, B, C] with a new B becomes [B', A, C].
                if (this.users.get(i).getUserid().equals(user.getUserid())) {
                    this.users.remove(i);
                    this.users.add(0, user);
                    return;
                }
            }

            this.users.add(0, user);
        }
    }

    /**
     * 获取用户
     *
     * @return 用户
     */
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * <p>获取当前版本的第一次启动</p>
     *
     * @param context 上下文对象
     */
    public void checkFirstLaunch(Context context) {
        String ver = PrefsUtils.getInstallInfoString(context.getApplicationContext(), SDKConstant.USER_DATA_SDK_VERSION, null, "");
        // Any non-empty stored version counts as launched, not only SDK_VERSION.
        if (ver == null || StringUtils.isEmpty(ver)) {
            firstLaunch = true;
        } else {
            firstLaunch = false;
        }
    }

    //是否第一次启动
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    //注销
    public void logout(User user) {
        // Marking both users logged out means setCurrentUser's carry-over copies false. A current
        // user must already exist.
        user.setLogin(false);
        currentUser.setLogin(false);
        setCurrentUser(user);
    }

    public ArrayList<User> getUsers() {
        // Returns the live list, so callers' changes end up in the next saveUsers write.
        return users;
    }

}
