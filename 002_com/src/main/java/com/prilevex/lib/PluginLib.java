/*
 * Facade over the plugin registry kept in AppContext. Plugins are registered there, listed by
 * capability as arrays of their IDs, and looked up by ID to run their login or share capability.
 */
package com.prilevex.lib;

import com.prilevex.AppContext;
import com.prilevex.plugins.CapabilityType;
import com.prilevex.plugins.OnPluginShareListener;
import com.prilevex.plugins.Plugin;
import com.prilevex.plugins.ShareMessage;
import com.prilevex.plugins.UserSession;

public class PluginLib {

    //region >> 插件管理

    /**
     * 添加插件到插件管理器中
     * @param plugin 要添加的插件
     */
    public void addPlugin(Plugin plugin) { AppContext.addPlugin(plugin); }

    private String[] getPluginIDs(CapabilityType capabilityType) {
        Plugin[] plugins = AppContext.getPlugins(capabilityType);
        String[] pluginIDs = new String[plugins.length];
        // Fills IDs in the order AppContext returns the plugins; with no matching plugin the
        // result is an empty array.
        for (int i = 0; i <= plugins.length - 1; i++)
            pluginIDs[i] = plugins[i].getPluginID();
        return pluginIDs;
    }

    /**
     * 获取可用于用户登陆的插件ID列表
     * @return 用于用户登陆的插件ID列表
     */
    public String[] getPluginsForLogin(){
        return getPluginIDs(CapabilityType.Login);
    }

    /**
     * 获取可用于share分享的插件ID列表
     * @return 用于进行分享的插件ID列表
     */
    public String[] getPluginsForShare(){
        return getPluginIDs(CapabilityType.Share);
    }

    /**
     * 使用指定插件进行用户登录
     * @param pluginID 插件ID
     * @param userSession 用户会话
     */
    public void login(String pluginID, UserSession userSession) throws Exception {
        // Looks up the plugin by ID on every call and then its login capability; any exception on
        // the way propagates to the caller.
        AppContext.getPlugin(pluginID).getLogin().login(userSession);
    }

    /**
     * 使用指定插件分享内容
     * @param pluginID 执行分享的插件ID
     * @param shareContent 要分享的内容
     * @param shareListener 分享成功或失败后，执行的回调函数
     */
    public void share(String pluginID, ShareMessage shareContent, OnPluginShareListener shareListener) throws Exception {
        // Same lookup as login, but through the share capability; the listener receives the
        // outcome.
        AppContext.getPlugin(pluginID).getShare().share(shareContent, shareListener);
    }

    //endregion
}
