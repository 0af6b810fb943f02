/*
 * Process-wide startup that keeps a static handle to itself and then configures the in-house
 * framework, crash reporting, a local database and the chat UI, in that order. The handle is set
 * before any setup runs, because the chat notification callbacks and other code read it through
 * getInstance. Crash reports are uploaded only from the main process, found by reading the current
 * process name from /proc. The chat layer resolves user ids to a nickname and avatar from the
 * cached friend list, and it builds notification text and the activity a tapped notification
 * opens.
 */
package com.soltebex.ly_hospital;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.soltebex.ly_hospital.chatcontact.CallReceiver;
import com.soltebex.ly_hospital.chatcontact.ChatManager;
import com.soltebex.ly_hospital.chatcontact.activity.MChatActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.main.activity.LoginActivity;
import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.txutils.TxConfiguration;
import com.soltebex.txutils.TxFramework;
import com.soltebex.txutils.db.DbFactory;
import com.soltebex.txutils.db.DbManager;
import com.soltebex.txutils.imageloader.glide.GlideImageLoader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class CustomApplication extends Application {
    /**
     * Null until onCreate runs, after which it holds the one Application object of this process.
     */
    private static CustomApplication instance;

    private DbManager database;
    private DbManager.DbConfig dbConfig;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the setup code that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls so anything they trigger that uses getInstance or
        // instance sees a value.
        instance = this;

        initTxUtils();
        initCrashReport();
        initDatabase();
        // A failure in chat setup is only printed, so the app still starts, but without the
        // profile and notification providers.
        try {
            initEaseUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTxUtils() {
        // The base URL can be overridden with the system property "ly.server", and "/v2/" is
        // always appended to whichever host is used.
        TxConfiguration config = new TxConfiguration.Builder(this)
                .setDebug(false)
                .setBaseUrl(System.getProperty("ly.server", "http://api.service.example:18088") + "/v2/")
                .setAppType("hospital")
                .setHospital("1072")
                .setLoginActivityClass(LoginActivity.class)
                .setColorPrimary(R.color.colorPrimary)
                .setImageLoader(new GlideImageLoader())
                .build();
        TxFramework.getInstance().init(config);
    }

    private void initCrashReport() {
        // 获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are enabled when this is the main process, whose name equals the package name,
        // or when the name could not be read (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name padded with NUL characters, and trim removes them
            // because it strips every character up to a space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when opening or reading the file threw.
        return null;
    }

    private void initEaseUi() {
        ChatManager.getInstance().init(this, new CallReceiver(), IndexActivity.class);

        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getEaseUser(username);
            }
        });

        //设置通知消息点击时，跳转到的页面
        EaseUI.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                String ticker = EaseCommonUtils.getMessageDigest(message, instance);
                if (message.getType() == EMMessage.Type.TXT) {
                    // Replaces bracketed tokens of two or three characters, so "hi[abc]" becomes
                    // "hi[表情]", while "[a]" or "[abcd]" are kept.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }

                // The sender prefix comes from getEaseUser, which rescans the friend list on each
                // call.
                return getEaseUser(message.getFrom()) != null
                        ? getEaseUser(message.getFrom()).getNick() + ": " + ticker
                        : message.getFrom() + ": " + ticker;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // Only the message count is used, so messageNum 3 gives "3条新消息" and fromUsersNum
                // is ignored.
                return messageNum + "条新消息"; //修改新消息息内容
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {

                // chatType is 1 for single chat with the sender as userId, 2 for group chat and 3
                // for any other chat type, and in both of those cases the recipient id is passed
                // as userId.
                Intent intent = new Intent(instance, MChatActivity.class);
                // you can update intent here
                EMMessage.ChatType chatType = message.getChatType();
                if (chatType == EMMessage.ChatType.Chat) { // single chat message
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatType", 1);

                } else { // group chat message
                    // message.getTo() is the group id
                    intent.putExtra("userId", message.getTo());
                    if (chatType == EMMessage.ChatType.GroupChat) {
                        intent.putExtra("chatType", 2);
                    } else {
                        intent.putExtra("chatType", 3);
                    }
                }
                return intent;
            }
        });
    }

    /**
     * Always returns a new EaseUser, fills nick and avatar from a friend whose numeric id as text
     * equals username (e.g. "42" matches id 42), skips friends with an empty name, and falls back
     * to loadFriends when the cache is empty.
     */
    private EaseUser getEaseUser(String username) {
        EaseUser easeUser = new EaseUser(username);
        if (username != null) {
            List<Friend> friends = (List<Friend>) CacheManager.getInstance().get(CacheKey.FRIENDS);
            if (friends == null) {
                friends = CacheManager.getInstance().loadFriends();
            }
            if (friends != null && friends.size() > 0) {
                for (Friend friend : friends) {
                    if (username.equals("" + friend.getId())) {
                        if (!TextUtils.isEmpty(friend.getName())) {
                            easeUser.setNick(friend.getName());
                            easeUser.setAvatar(friend.getAvatar());
                        }
                    }
                }
            }
        }
        return easeUser;
    }

    private void initDatabase() {
        dbConfig = new DbManager.DbConfig()
                .setDbName("ly_db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging is enabled each time the database opens, so reads
                        // can run while a write is in progress.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });
        // Built once per process in onCreate, and getDatabase returns this same manager.
        database = DbFactory.getDb(dbConfig);
    }

    public DbManager getDatabase() {
        return database;
    }
}
