/*
 * Stand-in for the sign-in service, which is not rebuilt here: goLogin shows no login screen but
 * signs in the configured local user (global setting "local_user": username, password) through
 * the app's server key "member_login", and tells its listener.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginUtil {

    private static LoginUtil instance;
    private final Context context;
    private final List<Object> observers = new ArrayList<>();
    /** The screen that asked for the instance last, the one a goLogin then started tells its listener. */
    private Context asker;

    private LoginUtil(Context context) {
        this.context = context;
    }

    public static synchronized LoginUtil getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LoginUtil(context.getApplicationContext());
        }
        instance.asker = context;
        return instance;
    }

    /** Keeps the screen among those that follow the login state, until it unregisters. */
    public void register(Object observer) {
        observers.add(observer);
    }

    public void unregister(Object observer) {
        observers.remove(observer);
    }

    public void goLogin(String sign, final ILoginListener listener) {
        final Context asker = this.asker;
        Map<String, String> params = new HashMap<>();
        params.put("username", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "local_user/username", ""));
        params.put("password", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "local_user/password", ""));
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "member_login", params),
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        JSONObject user = JSON.parseObject(response);
                        if (user.containsKey("access_token")) {
                            Variable.SETTING_USER_TOKEN = user.getString("access_token");
                            Variable.SETTING_USER_ID = user.getString("member_id");
                            Variable.SETTING_USER_NAME = user.getString("nick_name");
                            Variable.SETTING_USER_MOBILE = user.getString("mobile");
                            if (listener != null) {
                                listener.onLoginSuccess(asker);
                            }
                        } else {
                            failed(listener, asker);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        failed(listener, asker);
                    }
                });
    }

    private void failed(ILoginListener listener, Context asker) {
        Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onLoginCancel(asker);
        }
    }
}
