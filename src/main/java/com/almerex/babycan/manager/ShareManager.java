/*
 * Opens the share dialog of the ShareSDK one-key-share component. showShare builds the title, text
 * and link from values the caller passes in. shareSina uses fixed text and shares straight to Sina
 * Weibo. Both pass their strings through replaceOther first, attach the same image constant, and
 * use the app name as comment and site.
 */
package com.almerex.babycan.manager;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.almerex.babycan.R;
import com.almerex.babycan.constant.Constant;

public class ShareManager {


    /**
     * 分享 解释
     *
     * @param context
     */
    public static void showShare(Context context, String name, String description, String targeturl) {

        // Only showShare makes this initialisation call; shareSina does not.
        ShareSDK.initSDK(context);

        // A null name, description or targeturl makes replaceOther throw NullPointerException
        // before anything is shown.
        String title = replaceOther(name);

        String text = replaceOther(description);

        String url = replaceOther(targeturl);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(Constant.SHARE_IMAGE);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(context.getResources().getString(R.string.app_name));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 直接分享新浪微博
     *
     * @param context
     */
    public static void shareSina(Context context) {
        String name = "0-6岁萌娃怎么玩儿，没有app比babycan更专业啦。我在babycan创意亲子游戏，你再不来孩子就长大了！不看白不看，猛戳我下载：http://www.playapp.example";
        String description = "0-6岁萌娃怎么玩儿，没有app比babycan更专业啦。我在babycan创意亲子游戏，你再不来孩子就长大了！不看白不看，猛戳我下载：http://www.playapp.example";
        String targeturl = "http://www.playapp.example";

        String title = replaceOther(name);

        String text = replaceOther(description);

        String url = replaceOther(targeturl);

        OnekeyShare oks = new OnekeyShare();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(Constant.SHARE_IMAGE);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(context.getResources().getString(R.string.app_name));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        // With a fixed platform and silent mode on, show goes straight to Sina Weibo instead of
        // offering the list of platforms.
        oks.setPlatform(SinaWeibo.NAME);

        oks.setSilent(true);

        // 启动分享GUI
        oks.show(context);
    }


    /**
     * 去回车字符
     *
     * @param str
     * @return
     */
    public static String replaceOther(String str) {
        // String.replace matches literal text, so these calls remove every newline, tab, carriage
        // return and the two-character sequence backslash-s, and ordinary spaces stay. For
        // example, "a\tb\nc" becomes "abc".
        String cleaned = str.replace("\n", "");
        cleaned = cleaned.replace("\t", "");
        cleaned = cleaned.replace("\\s", "");
        cleaned = cleaned.replace("\r", "");
        return cleaned;
    }

}
