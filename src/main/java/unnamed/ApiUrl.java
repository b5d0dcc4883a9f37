/*
 * Builds the request URLs for the app's backend from two shared static strings. configure() sets
 * baseUrl from the package name and the server environment, then sets queryParams from the
 * version, app id and channel. Each getter joins baseUrl, an endpoint path and
 * buildCommonParams(), which adds a timestamp, its MD5 sign and the VIP flag to queryParams. Some
 * getters then add user_id through getUserId(), and a few end with a parameter name and "=" so the
 * value can be appended to the returned string. Because the getters read the static fields at call
 * time, configure() must run before any URL is built.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.zalravia.library_model.renrabex_entity.UserEntity;

import org.xutils.common.util.MD5;

public class ApiUrl {
    /**
     * The default equals what configure() picks when the environment is none of local, test or
     * UAT, so URLs built before configure() already use this host.
     */
    public static String baseUrl = "https://s3.english-app.example/app/";
    /**
     * Holds only "?" until configure() runs. URLs built before then carry no build, app or channel
     * values, and their query starts with "?&timestamp".
     */
    public static String queryParams = "?";
    /**
     * getInstance() creates this on its first call. ApiUrl has no instance fields, so every
     * instance builds the same URLs from the static fields.
     */
    public static ApiUrl instance = null;

    /**
     * Any type other than 2 gives type=1. word is inserted without encoding, so the caller must pass
     * it ready for a query string.
     */
    public static String getVoiceUrl(int type, String word) {
        if (type == 2) {
            return "http://dict.youdao.com/dictvoice?audio=" + word + "&type=2";
        }
        return "http://dict.youdao.com/dictvoice?audio=" + word + "&type=1";
    }

    public static ApiUrl getInstance() {
        if (instance == null) {
            instance = new ApiUrl();
        }
        return instance;
    }

    public String getAdBottomUrl() {
        return baseUrl + "ad/bottom" + buildCommonParams();
    }

    public String getCategoryUrl() {
        // level=1 comes after the common params, so the query ends like "...&isVIP=0&level=1".
        return baseUrl + "category/fetch" + buildCommonParams() + "&level=1";
    }

    public String getEmptyHistoryUrl() {
        return baseUrl + "users/emptyHistory" + buildCommonParams();
    }

    public String getUpdateCollectionUrl() {
        return baseUrl + "users/update/collection" + buildCommonParams();
    }

    public String getDeleteCollectionUrl() {
        return baseUrl + "users/delete/collection" + buildCommonParams();
    }

    public String getSubmitErrorDataUrl() {
        return baseUrl + "users/submit/errordata" + buildCommonParams();
    }

    public String getObtainCommentsUrl() {
        return baseUrl + "users/obtain/comments" + buildCommonParams();
    }

    public String getSubmitCommentsUrl() {
        return baseUrl + "users/submit/comments" + buildCommonParams();
    }

    public String getCourseDetailPageUrl() {
        return baseUrl + "course/fetch/detailpage" + buildCommonParams();
    }

    public String getCourseHelpPageUrl() {
        return baseUrl + "course/fetch/helppage" + buildCommonParams();
    }

    public String getLessonUrl() {
        return baseUrl + "course/fetch/lesson" + buildCommonParams();
    }

    public String getCourseUrl() {
        return baseUrl + "course/fetch/course" + buildCommonParams();
    }

    public String getSubmitSectionProgressUrl() {
        return baseUrl + "course/submit/section/progress" + buildCommonParams();
    }

    public String getSubmitSectionTimeUrl() {
        return baseUrl + "course/submit/section/time" + buildCommonParams();
    }

    public String getCourseMainUrl() {
        return baseUrl + "course/fetch/main" + buildCommonParams();
    }

    public String getAdFetchUrl() {
        return baseUrl + "ad/fetch" + buildCommonParams();
    }

    public String getBannerUrl() {
        return baseUrl + "banner/fetch" + buildCommonParams();
    }

    public String getSelectedProgramUrl() {
        // String concatenation turns a null id into the text "null" in the query.
        return baseUrl + "program/fetch/selected" + buildCommonParams() + "&user_id=" + getUserId();
    }

    public String getCategoriesUrl() {
        return baseUrl + "category/fetchCategories" + buildCommonParams();
    }

    public String getTodayProgramUrl() {
        return baseUrl + "program/today" + buildCommonParams() + "&user_id=" + getUserId();
    }

    public String getSubscribeVipUrl() {
        return baseUrl + "users/subscribe/vip" + buildCommonParams();
    }

    public String getUpdateHistoryUrl() {
        return baseUrl + "users/update/history" + buildCommonParams();
    }

    public String getAdCoursesUrl() {
        return baseUrl + "ad/courses" + buildCommonParams();
    }

    public String getAdIpaUrl() {
        return baseUrl + "ad/ipa" + buildCommonParams() + "&user_id=" + getUserId();
    }

    /**
     * Uses the user from the DAO, and falls back to UserSession.CurrentUser only when
     * getUser() returns null. The id is read each time a URL is built.
     */
    public final String getUserId() {
        String userId;
        // This is looked up on every call, so a user saved after start-up shows up in the next URL
        // built.
        UserEntity.DatasBean userBean = UserDaoProvider.getInstance().getUserDao().getUser();
        if (userBean == null) {
            userId = UserSession.CurrentUser.getUserId();
        } else {
            userId = userBean.getId();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("user_Id: ");
        sb.append(userId);
        return userId;
    }

    public String getQuestionByIdsUrl() {
        // Ends with an empty idstr value; the ids are appended directly after the returned string.
        return baseUrl + "question/fetchByIds" + buildCommonParams() + "&idstr=";
    }

    public String getUpdateSubscribeUrl() {
        return baseUrl + "users/update/subscribe" + buildCommonParams();
    }

    public String getDeleteSubscribeUrl() {
        return baseUrl + "users/delete/subscribe" + buildCommonParams();
    }

    public String getAppInfosUrl() {
        return baseUrl + "app/infos" + buildCommonParams();
    }

    public String getProgramItemByFilenamesUrl() {
        // The file names are appended after the trailing "fileNameStr=", like idstr above.
        return baseUrl + "programitem/fetchByFilenames" + buildCommonParams() + "&fileNameStr=";
    }

    public String getFetchProgramsUrl() {
        // user_id comes before the open prefixstr parameter, so the prefix value appended by the
        // caller stays last.
        return baseUrl + "program/fetchPrograms" + buildCommonParams() + "&user_id=" + getUserId() + "&prefixstr=";
    }

    public String getProgramsByClassifyUrl() {
        return baseUrl + "program/fetchProgramsByClassifyNo" + buildCommonParams() + "&user_id=" + getUserId() + "&classifyNo=";
    }

    public String getPrefixProgramsUrl() {
        return baseUrl + "program/fetch/prefix" + buildCommonParams() + "&user_id=" + getUserId() + "&prefixstr=";
    }

    public String getProgramItemUrl() {
        // Same pattern with an open prefix parameter. getProgramsByClassifyUrl and
        // getPrefixProgramsUrl above do the same with classifyNo and prefixstr.
        return baseUrl + "programitem/fetch" + buildCommonParams() + "&user_id=" + getUserId() + "&prefix=";
    }

    // Common query string: app info, a timestamp with its MD5 signature, and the VIP flag.
    public final String buildCommonParams() {
        String salt = "<SIGN_SALT>";
        // Integer division truncates to whole seconds. For a clock of 12345678 ms the timestamp is
        // 12345, and the sign is the MD5 of the salt followed by "12345".
        long timestamp = System.currentTimeMillis() / 1000;
        String md5 = MD5.md5(salt + timestamp);
        // Each call reads the clock, so URLs built in different seconds carry different timestamp
        // and sign pairs. isVIP is 1 or 0 according to UserSession.isVip() at build time.
        return queryParams + "&timestamp=" + timestamp + "&sign=" + md5 + "&isVIP=" + (UserSession.INSTANCE.isVip() ? 1 : 0);
    }

    public String getCollectUrl() {
        // This is an alias, so collecting and updating a collection go to the same endpoint.
        return getUpdateCollectionUrl();
    }

    public String getCancelCollectUrl() {
        // This is an alias of the delete-collection endpoint.
        return getDeleteCollectionUrl();
    }

    public static String getChannelId(Context context, String key) {
        // Missing meta-data under key gives "" instead of null, so the channel can be joined into
        // a query without printing "null".
        String channel = AppInfo.getMetaData(context, key);
        return channel == null ? "" : channel;
    }

    public static String getDeviceId(Context context) {
        // A device with no ANDROID_ID value also gets "" here.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isPad(Context context) {
        // The mask keeps only the screen-size bits. Size constants rise from small to xlarge, so
        // both large and xlarge screens count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getUpdateUsersUrl() {
        return baseUrl + "users/updateusers" + buildCommonParams();
    }


    // Picks the base URL by app package and server environment, then builds the shared query prefix.
    public void configure(Context context, String channel) {
        // The application id is compared with equals, and it is read again below for app_id.
        String packageName = AppInfo.getApplicationId(context);

        // The local environment uses ApiServiceProvider's localHost for every package. Packages
        // matching neither name get plain http for UAT, while both named packages get https.
        if (!packageName.equals("com.binfenenglish.elrivio")) {
            if (!packageName.equals("com.example.lanrenenglish")) {
                // The environment is checked against the provider's constants in the order local,
                // test, UAT; anything else falls through to the https host.
                if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvLocal()) {
                    baseUrl = "http://" + ApiServiceProvider.INSTANCE.getLocalHost() + "/app/";
                } else if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvTest()) {
                    baseUrl = "http://s4.english-app.example/app-test/";
                } else if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvUat()) {
                    baseUrl = "http://s3.english-app.example/app/";
                } else {
                    baseUrl = "https://s3.english-app.example/app/";
                }
            } else {
                if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvLocal()) {
                    baseUrl = "http://" + ApiServiceProvider.INSTANCE.getLocalHost() + "/app/";
                } else if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvTest()) {
                    baseUrl = "http://s4.english-app.example/app-test/";
                } else if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvUat()) {
                    baseUrl = "https://s3.english-app.example/app/";
                } else {
                    baseUrl = "https://s3.english-app.example/app/";
                }
            }
        } else {
            if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvLocal()) {
                baseUrl = "http://" + ApiServiceProvider.INSTANCE.getLocalHost() + "/app/";
            } else if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvTest()) {
                baseUrl = "http://s4.english-app.example/app-test/";
            } else if (ApiServiceProvider.INSTANCE.getCurrentEnv() == ApiServiceProvider.INSTANCE.getEnvUat()) {
                baseUrl = "https://s3.english-app.example/app/";
            } else {
                baseUrl = "https://s3.english-app.example/app/";
            }

        }
        // Rebuilt from scratch on each call. It starts with "?build=", so buildCommonParams can
        // add its values with "&". channel is added without encoding.
        queryParams = "?build=" + AppInfo.getVersionCode(context) + "&app_id=" + AppInfo.getApplicationId(context) + "&os=android&version=" + AppInfo.getVersionName(context) + "&channel=" + channel;
    }

}
