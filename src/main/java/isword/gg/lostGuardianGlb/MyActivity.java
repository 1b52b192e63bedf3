/*
 * Runs a native game inside one Android activity and connects it to platform services: rotating
 * local save files, Play Games sign-in, cloud snapshots, leaderboards and achievements, AdMob and
 * Tapjoy rewards, server-checked coupons, sound, and NTP time. onCreate sets up the engine, the
 * sign-in client and the ad SDKs behind a loading view. setupGameView later installs the game view
 * and loads the newest save the game accepts. Results return to the game through gameJni calls
 * such as ggLoadData, ggChargeCash and ggSendLeaderBoardScore. Work that touches views or dialogs
 * is posted with runOnUiThread, and localized texts are picked by a language index from 0 to 4.
 */
package isword.gg.lostGuardianGlb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.buffstudio.mysticguardian.paid.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyConnectFlag;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.json.JSONObject;

/**
 * Much of the shared state is created lazily and may be null: saveFiles, soundPool, mediaPlayer,
 * the banners and the interstitial. Most methods null-check before use. language must stay within
 * 0 to 4 because several localized arrays are indexed by it directly.
 */
public class MyActivity extends AppCompatActivity
{


    /**
     * Request code for the interactive Play Games sign-in. onActivityResult takes the account from
     * the returned intent only when the result is OK and the intent is present.
     */
    private final static int RC_SIGN_IN = 4638;
    private final static int LEADERBOARD_REQUEST_CODE = 10002;
    private final static int ACHIEVEMENTS_REQUEST_CODE = 10001;
    /**
     * Request codes for the snapshot picker. onActivityResult routes RC_READ results to cloudLoad
     * and RC_SAVE results to cloudSave.
     */
    private final static int RC_READ = 30002;
    private final static int RC_SAVE = 30001;
    /**
     * Both directories sit under the app files dir and are set in onCreate. getResource reads from
     * mainDir, while sounds and music are read from patchDir. clearGameFolders deletes any folder
     * whose name starts with main or patch, and that includes these two.
     */
    File mainDir;
    File patchDir;
    String cacheDirPath;
    /**
     * The platform ANDROID_ID, read in onCreate. It is sent as uuid with coupon requests and
     * folded into the coupon response hash.
     */
    protected String deviceId;
    GameEngine gameEngine;
    MyJNI gameJni;
    Dialog loadingDialog;
    int language = 0;
    /**
     * Written by the NtpSyncTask thread and read from other threads, hence volatile. timeOffset is
     * applied by getGameTime only while timeSynced is true.
     */
    volatile boolean timeSynced = false;
    volatile long timeOffset;
    /**
     * Earliest wall-clock time in ms at which syncNtpTime may start another request; 0 means
     * immediately.
     */
    long nextNtpTime = 0;
    SoundPool soundPool;
    MediaPlayer mediaPlayer;
    /**
     * Track that onResume restarts. -1 means none, and playMusic ignores negative ids.
     */
    int currentMusicId;
    /**
     * Maps a sound resource number to the SoundPool sample id it was loaded as. It must be cleared
     * whenever the pool is released, since sample ids belong to a single pool.
     */
    SparseIntArray soundIds;
    SparseIntArray soundLoops = new SparseIntArray();   // loop of each sample, played once loaded
    MainGameView gameView;
    Vibrator vibrator;
    /**
     * Three save generations, newest first: save.file, save.file.1 and save.file.2, built in
     * setupGameView. The array is null before that, so loadSaveData and writeSaveData need
     * setupGameView to have run.
     */
    File saveFiles[];
    /**
     * Parallel arrays indexed like GameEngine.productIds. cashItemTitles holds the price text
     * parsed by setCashOriginalPrice, cashItemPrices the computed undiscounted price, and
     * cashItemX/cashItemY the positions stored by setCashItemPosition.
     */
    String cashItemTitles[];
    String cashItemPrices[];
    int cashItemX[];
    int cashItemY[];
    private AdView bannerAdTop;
    private AdView bannerAdBottom;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    GoogleSignInOptions gso;
    GoogleSignInClient mGoogleSignInClient;
    GoogleSignInAccount mSignedInAccount;
    /**
     * Receives the outcome in onRequestPermissionsResult; while it is null, the result is dropped.
     */
    PermissionCallback permissionCallback;
    /**
     * Package-name fragments matched by substring in isAbnormalApp. Any installed package whose
     * name contains one of them blocks play.
     */
    final String[] rootedPackages = {
            "com.cih.gamecih",
            "com.cih.game_cih",
            "cn.maocai.gamekiller",
            "idv.aqua.bulldog",
            "cn.luomao.gamekiller",
            "cn.maocai.gameki11er",
            "cn.mc.sq",
            "org.aqua.gg"
    };
    /**
     * Shared by the leaderboard, achievement and snapshot-picker requests. Only an ApiException
     * with SIGN_IN_REQUIRED leads to the sign-in screen; every other failure is ignored.
     */
    OnFailureListener resolutionFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e)
        {
            if (e instanceof ApiException &&
                    ((ApiException) e).getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                // Sign-in required, so start the interactive sign-in.
                startActivityForResult(mGoogleSignInClient.getSignInIntent(),
                        RC_SIGN_IN);
            }
        }
    };
    /**
     * Records whether the current video earned a reward and reports it to the game when the ad
     * closes. It then preloads the next video so showRewardedAd has one ready.
     */
    RewardedVideoAdListener rewardedAdListener = new RewardedVideoAdListener()
    {
        @Override
        public void onRewarded(RewardItem rewardItem)
        {
            rewardCode = 3;
        }

        // Value reported on close. It is reset to -1 when a video starts and set to 3 by
        // onRewarded, so a video closed before its reward reports -1. As a field of the single
        // listener instance, it carries over between videos.
        int rewardCode = -1;

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode)
        {
        }

        @Override
        public void onRewardedVideoAdLoaded()
        {
        }

        @Override
        public void onRewardedVideoStarted()
        {
            rewardCode = -1;
        }

        @Override
        public void onRewardedVideoAdClosed()
        {
            // Reported even when no reward was earned; in that case the game receives -1.
            gameJni.ggSuccessShowMovieAd(rewardCode);
            loadRewardedAd();
        }

        @Override
        public void onRewardedVideoAdOpened()
        {
        }

        @Override
        public void onRewardedVideoAdLeftApplication()
        {
        }

        @Override
        public void onRewardedVideoCompleted()
        {
        }
    };
    /**
     * Pays out offerwall currency. Any positive balance is spent in full on the Tapjoy side, and
     * once that spend succeeds the same amount is granted in game through giveReward. Example: a
     * balance of 40 spends 40 and credits 40 with refId -1. A failed spend grants nothing, so the
     * balance remains for the next check.
     */
    TJGetCurrencyBalanceListener currencyBalanceListener = new TJGetCurrencyBalanceListener() {
        @Override
        public void onGetCurrencyBalanceResponse(String s, int balance)
        {
            if (balance > 0)
            {
                Tapjoy.spendCurrency(balance, new TJSpendCurrencyListener() {
                    @Override
                    public void onSpendCurrencyResponse(String s, int i)
                    {
                        // Grants the balance read before spending, not the value passed to this
                        // callback.
                        giveReward(balance, false);
                    }

                    @Override
                    public void onSpendCurrencyResponseFailure(String s)
                    {
                    }
                });

            }
            Logger.debug("getCurrencyBalance returned " + s + ":" + balance);
        }

        @Override
        public void onGetCurrencyBalanceResponseFailure(String error)
        {
            Logger.debug("getCurrencyBalance error: " + error);
        }
    };

    /**
     * Posts the load to the UI thread. The ad becomes available asynchronously and is shown later
     * by showPopupAd; this runs again from the interstitial's close listener.
     */
    private void loadInterstitialAd()
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * rewardedAd is created in onCreate, so this must not run before then. Load results arrive
     * through rewardedAdListener.
     */
    private void loadRewardedAd()
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                        new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Chooses a starting index, then loads the first save from there on that the game accepts. If
     * no file is accepted, the game is told to start from null data.
     */
    private void loadSaveData()
    {
        Logger.debug("!!!!!!!!!!!!!!!  cbReadSaveData start !!!!!!!!!!!!!!!!!!!!!!!!!!!");
        int i;
        byte[] buf;
        boolean succeed = false;

        // First pass: find the first existing, non-empty file whose first byte is not 0x1f. If
        // none qualifies, i ends at 3 and is reset to 0 so every file gets tried. Example: if
        // save.file starts with 0x1f and save.file.1 does not, checking starts at save.file.1 and
        // save.file is never checked.
        for (i = 0; i <= 2; i++)
        {
            if (saveFiles[i].exists())
            {
                buf = readFile(saveFiles[i].getName());
                if (buf.length > 0 && buf[0] != 0x1f)
                {
                    break;
                }
            }
        }
        if (i > 2) i = 0;

        // Second pass: each existing file from the chosen index is validated with ggCheckSaveData,
        // newest generation first, and the first one that passes is loaded. So a rejected
        // save.file falls back to save.file.1 and then to save.file.2.
        for (; i <= 2; i++)
        {
            if (saveFiles[i].exists())
            {
                buf = readFile(saveFiles[i].getName());
                succeed = gameJni.ggCheckSaveData(buf, true);
                if (succeed)
                {
                    Logger.debug("     ~~~~~~~~~~  cbReadSaveData ..... succeed file : " + saveFiles[i].getName());
                    gameJni.ggLoadData(buf);
                    break;
                }
            }
        }
        if (!succeed)
        {
            // Null tells the game there is no usable save.
            gameJni.ggLoadData(null);
        }
    }

    /**
     * Walks every installed application against every fragment and returns true at the first
     * package name that contains one; it returns false only after all pairs have been checked.
     */
    private boolean isAbnormalApp()
    {
        PackageManager pm = getPackageManager();

        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);

        for (int j = 0; j < installedApps.size(); j++)
        {
            String packageName = installedApps.get(j).packageName;

            for (String rootedPackage : rootedPackages)
            {
                if (packageName.contains(rootedPackage))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity. It is built on the calling
     * thread but shown on the UI thread.
     */
    private void showAbnormalDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this)
                .setTitle("Abnormal Usage.")
                .setMessage(" Sorry. You can't play this game because the device has been rooted or installed the app that may play this game abnormally.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        MyActivity.this.finish();
                    }
                });

        runOnUiThread(new Runnable() {
            public void run()
            {
                builder.show();
            }
        });
    }

    /**
     * If the last signed-in account already holds every scope in gso, including the app-folder
     * scope, it is reused. Otherwise a silent sign-in is tried, with a fallback to the interactive
     * flow whose result arrives in onActivityResult under RC_SIGN_IN. mSignedInAccount stays
     * unchanged until one of these paths succeeds.
     */
    private void signInSilently()
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (GoogleSignIn.hasPermissions(account, gso.getScopeArray()))
        {
            mSignedInAccount = account;
            Logger.info("hasPermissions");
        }
        else
        {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task)
                {
                    Logger.info("silentSignIn:" + task.isSuccessful());
                    if (task.isSuccessful())
                    {
                        // Already signed in.
                        // The signed in account is stored in the result.
                        mSignedInAccount = task.getResult();
                    }
                    else
                    {
                        // Silent sign-in failed. Try the UI sign-in.
                        startActivityForResult(mGoogleSignInClient.getSignInIntent(),
                                RC_SIGN_IN);
                    }
                }
            });
        }
    }

    /**
     * Signs the Google client out; the completion result is not acted on.
     */
    private void signOut()
    {
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task)
            {
                task.isSuccessful();
            }
        });
    }

    /**
     * main selects mainDir, otherwise patchDir. The returned file may not exist.
     */
    private File getSaveFile(boolean main, String dataName)
    {
        if (main)
        {
            return new File(mainDir, dataName);
        }
        else
        {
            return new File(patchDir, dataName);
        }
    }

    /**
     * Builds a form-encoded body. Each name and value is UTF-8 URL-encoded, and the pairs are
     * joined with & in the map's iteration order. Example: entries a=1 and b=x y give a=1&b=x+y,
     * since URLEncoder turns spaces into plus signs.
     */
    static String buildQuery(Map<String, String> params)
    {
        StringBuilder query = new StringBuilder();
        boolean first = true;
        for (String name : params.keySet())
        {
            if (first) first = false;
            else query.append("&");
            try
            {
                query.append(URLEncoder.encode(name, "UTF-8"));
                query.append("=");
                query.append(URLEncoder.encode(params.get(name), "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            { // Should never happen -- Java guarantees UTF-8 support
                e.printStackTrace();
            }
        }
        return query.toString();
    }

    /**
     * Depth-first: children are deleted before their directory, because a non-empty directory
     * cannot be deleted. Returns false for a missing path; otherwise it returns only whether the
     * top node itself was deleted, and failures on children are ignored.
     */
    private boolean deleteRecursive(File fileOrDirectory)
    {
        if (!fileOrDirectory.exists()) return false;

        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        return fileOrDirectory.delete();
    }

    /**
     * Computes the HMAC-SHA256 of data, keyed with the key's bytes in the platform default
     * charset, and returns it as Base64 text. Any failure is logged and yields null.
     */
    static String hmacSha256(String data, String key)
    {
        String result = null;
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");

        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());

            result = com.google.android.vending.licensing.util.Base64.encode(rawHmac);
        }
        catch (Exception e)
        {
            Logger.warning(e.getMessage());
        }
        return result;
    }

    /**
     * Opens the named snapshot with create-if-missing set and conflict policy 3, then reads its
     * bytes on the task chain. The bytes reach the game only if ggCheckSaveData accepts them.
     * Accepted data is also written locally through writeSaveData, which rotates the older
     * generations. The loading dialog stays up until the success or failure listener runs.
     * mSignedInAccount must be set.
     */
    private void cloudLoad(String snapshotName)
    {
        if (loadingDialog != null)
            loadingDialog.show();
        SnapshotsClient snapshotClient =
                Games.getSnapshotsClient(this, mSignedInAccount);

        int conflictPolicy = 3;
        Task<SnapshotsClient.DataOrConflict<Snapshot>> open =
                snapshotClient.open(snapshotName, true, conflictPolicy);
        Task<Integer> reprocessOperation =
                open.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Integer>() {
                    @Override
                    public Integer then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception
                    {
                        Snapshot snapshot = task.getResult().getData();
                        byte[] data = snapshot.getSnapshotContents().readFully();
                        Logger.debug(" >>>>   cloud load ..... openSnapshotResult - " + snapshot + ", buf : " + data.length);

                        // Rejected cloud data throws, which routes the chain to the failure
                        // listener, so nothing is loaded or written.
                        if (gameJni.ggCheckSaveData(data, false))
                        {
                            gameJni.ggLoadData(data);
                            writeSaveData(data);
                            return 0;
                        }
                        else
                        {
                            throw new Exception("fail to ggCheckSaveData");
                        }
                    }
                });
        reprocessOperation.addOnSuccessListener(new OnSuccessListener<Integer>() {
            @Override
            public void onSuccess(Integer value)
            {
                // Messages are ordered by language index 0 to 4, so language must stay in that
                // range.
                final String[] cloudSuc = {
                        "\ud074\ub77c\uc6b0\ub4dc \ub370\uc774\ud130\ub97c \ub85c\ub529\ud558\uc600\uc2b5\ub2c8\ub2e4!!",
                        "Cloud Load Successful.",
                        "\u30af\u30e9\u30a6\u30c9\u30ed\u30fc\u30c9\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f\u3002",
                        "\u96f2\u6578\u64da\u52a0\u8f09\u6210\u529f\uff01",
                        "\u4e91\u6570\u636e\u52a0\u8f7d\u6210\u529f\uff01"
                };
                Logger.debug("Cloud Loading success!!");
                showToast(cloudSuc[language]);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });

        reprocessOperation.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception)
            {
                final String[] cloudFail = {
                        "\uc2e4\ud328!!! \ub85c\ub529\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4!!",
                        "Cloud Load Failed.",
                        "\u30a8\u30e9\u30fc\uff01\u30af\u30e9\u30a6\u30c9\u30ed\u30fc\u30c9\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002",
                        "\u5931\u6557\uff01\u96f2\u7aef\u52a0\u8f09\u5931\u6557\uff01",
                        "\u5931\u8d25\uff01\u4e91\u7aef\u52a0\u8f7d\u5931\u8d25\uff01"
                };
                Logger.error("Error while reading: "
                        + exception);
                showToast(cloudFail[language]);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Uploads the current local save.file into the named snapshot: once the snapshot is open, the
     * bytes are written and committed with an empty metadata change. A missing snapshot, too-short
     * data or a failed write throws instead. That resolves finalSave as a failure, which shows the
     * localized failure toast.
     */
    private void cloudSave(final String snapshotName)
    {
        if (loadingDialog != null)
            loadingDialog.show();

        final SnapshotsClient snapshotsClient =
                Games.getSnapshotsClient(this, mSignedInAccount);
        int conflictPolicy = 3;
        Task<SnapshotsClient.DataOrConflict<Snapshot>> open =
                snapshotsClient.open(snapshotName, true, conflictPolicy);

        Task<SnapshotMetadata> finalSave = open.continueWithTask(
                new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<SnapshotMetadata>>() {
                    @Override
                    public Task<SnapshotMetadata> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> cloudTask)
                            throws Exception
                    {

                        Snapshot cloudsnaphot = cloudTask.getResult().getData();
                        // readFile returns null for a missing file and a four-byte zero array on
                        // other read errors. Both fail the length check below, since 4 is not
                        // greater than 5.
                        byte[] data = readFile("save.file");
                        Logger.debug(" >>>>   cloud save ..... Snapshot - " + cloudsnaphot + ", buf : " + data.length);
                        if (cloudsnaphot != null && data != null && data.length > 5)
                        {
                            if (cloudsnaphot.getSnapshotContents().writeBytes(data))
                            {
                                SnapshotMetadataChange updatemetadata = new SnapshotMetadataChange.Builder().build();
                                return snapshotsClient.commitAndClose(cloudsnaphot, updatemetadata);
                            }
                        }
                        throw new Exception("Could not save file");
                    }
                });

        finalSave.addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>() {
            @Override
            public void onSuccess(SnapshotMetadata value)
            {
                final String[] cloudSaveSuc = {
                        "\ud074\ub77c\uc6b0\ub4dc \uc800\uc7a5\uc5d0 \uc131\uacf5\ud558\uc600\uc2b5\ub2c8\ub2e4.",
                        "Cloud Save Successful.",
                        "\u30af\u30e9\u30a6\u30c9\u30bb\u30fc\u30d6\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f\u3002",
                        "\u96f2\u7aef\u5132\u5b58\u6210\u529f\u3002",
                        "\u4e91\u7aef\u50a8\u5b58\u6210\u529f\u3002"
                };
                showToast(cloudSaveSuc[language]);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });

        finalSave.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception)
            {
                final String[] cloudSaveFail = {
                        "\uc2e4\ud328!! \ud074\ub77c\uc6b0\ub4dc \uc800\uc7a5\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.",
                        "Cloud Save Failed.",
                        "\u30a8\u30e9\u30fc\uff01\u30af\u30e9\u30a6\u30c9\u30bb\u30fc\u30d6\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002",
                        "\u5931\u6557\uff01 \u96f2\u7aef\u5132\u5b58\u5931\u6557\uff01",
                        "\u5931\u8d25\uff01 \u4e91\u7aef\u50a8\u5b58\u5931\u8d25\uff01"
                };
                showToast(cloudSaveFail[language]);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Maps game indices 0 to 3 to leaderboard ids from resources. Any other index gives null,
     * which showLeaderboard treats as a request for the list of all leaderboards.
     */
    private String leaderboardId(int id)
    {
        switch (id)
        {
            case 0:
                return getString(R.string.leaderboard_1);
            case 1:
                return getString(R.string.leaderboard_2);
            case 2:
                return getString(R.string.leaderboard_3);
            case 3:
                return getString(R.string.leaderboard_4);
        }
        return null;
    }

    /**
     * Runs on the UI thread. When no ad is loaded, a load is requested, but loading finishes
     * later, so this call shows an ad only if one was already loaded. The game is notified only
     * when an ad is actually shown. Nothing happens while setAds has not created the interstitial
     * or has dropped it.
     */
    public void showPopupAd()
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if (interstitialAd != null && !interstitialAd.isLoaded())
                {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);

                }

                if (interstitialAd != null && interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                    gameJni.ggSuccessShowPopupAd();
                }
            }
        });
    }

    /**
     * soundIds is cleared because its sample ids belong to the released pool. This runs from
     * onPause, after which playSound and playMusic create fresh objects on demand.
     */
    public void releaseSounds()
    {
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        if (soundIds != null)
            soundIds.clear();

        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces the loading view with the layout that holds the game view. It then builds the three
     * save-file handles and loads the newest accepted save before refreshing the engine. Must run
     * before loadSaveData, writeSaveData or setAds can work, since they need saveFiles or
     * mainLayout.
     */
    void setupGameView()
    {
        setContentView(R.layout.activity_main);

        FrameLayout layout = findViewById(R.id.mainLayout);

        gameView = new MainGameView(this);
        layout.addView(gameView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        saveFiles = new File[3];
        saveFiles[0] = new File(getFilesDir(), "save.file");
        for (int i = 1; i <= 2; i++)
        {
            saveFiles[i] = new File(getFilesDir(), "save.file." + i);
        }

        loadSaveData();

        gameEngine.refresh();
    }

    /**
     * Reconstructs the pre-discount price from the price text at cashIndex, keeping the currency
     * text and its position. Digits and dots are collected and commas dropped. The text must be
     * non-empty, because charAt(0) is read first.
     */
    void setCashOriginalPrice(int cashIndex, double discountRate)
    {
        if (cashItemTitles[cashIndex] == null) return;
        StringBuilder sb = new StringBuilder();

        // true when the price text starts with the currency sign instead of a digit
        boolean currencyFirst = !((cashItemTitles[cashIndex].charAt(0) >= '0')
                && (cashItemTitles[cashIndex].charAt(0) <= '9'));

        int i;
        String currency = null;
        boolean isDecimal = false;
        // Example: for "US$1.99", currencyFirst is true, the first digit at index 3 sets currency
        // to "US$", and sb collects "1.99". For "1,200 kr", currency is the suffix starting at the
        // first other character, " kr", and sb collects "1200".
        for (i = 0; i < cashItemTitles[cashIndex].length(); i++)
        {
            char sign = cashItemTitles[cashIndex].charAt(i);
            if (sign >= '0' && sign <= '9')
            {
                sb.append(sign);
                if (currencyFirst && currency == null)
                {
                    currency = cashItemTitles[cashIndex].substring(0, i);
                }
            }
            else if (sign == ',')
            {
                //ignore
            }
            else if (sign == '.')
            {
                sb.append(sign);
                isDecimal = true;
            }
            else if (!currencyFirst && currency == null)
            {
                currency = cashItemTitles[cashIndex].substring(i);
            }
        }

        // With no currency found, that is all digits or no digits after a leading symbol,
        // cashItemPrices is left unchanged.
        if (currency == null) return;

        if (currencyFirst)
        {
            Logger.debug(" >>>>  set cash original price..... currency:" + currency + ",  price:" + sb.toString());
        }
        else
        {
            Logger.debug(" >>>>  set cash original price..... price:" + sb.toString() + ",  currency:" + currency);
        }

        // Text that does not parse leaves price at 0, which then formats as 0.
        double price = 0;
        try
        {
            price = Double.parseDouble(sb.toString());
        }
        catch (Exception e)
        {
            Logger.warning(e.toString() + ", " + e.getMessage());
        }

        // Divides by the fraction kept after the discount. Example: 1.99 at rate 0.5 gives 3.98,
        // shown as "US$3.98"; 1200 at rate 0.2 gives 1500, shown as "1,500 kr". Decimal input
        // always prints two decimals, and other input is rounded to a whole number.
        double originPrice = price / (1.0 - discountRate);
        DecimalFormat df;
        if (isDecimal)
        {
            df = new DecimalFormat("#,##0.00");
        }
        else
        {
            df = new DecimalFormat("#,##0");
        }
        if (currencyFirst)
        {
            cashItemPrices[cashIndex] = currency + df.format(originPrice);
        }
        else
        {
            cashItemPrices[cashIndex] = df.format(originPrice) + currency;
        }
    }

    /**
     * Plays the numbered sound file from patchDir and caches its SoundPool sample id. A first
     * request only starts loading, and the load-complete listener plays the sample with the loop
     * count saved in soundLoops. Later requests play the cached sample at once, using the loop
     * value passed in.
     */
    public void playSound(int resID, int loop)
    {
        if (soundIds == null)
        {
            soundIds = new SparseIntArray();
        }
        int findID = -1;

        // Caps the cache. Once more than 200 samples are tracked, the whole pool is released and
        // the cache cleared, so this sound and later ones reload from disk. In that case findID
        // stays -1.
        if (soundIds.size() > 200)
        {
            if (soundPool != null)
            {
                soundPool.release();
                soundPool = null;
            }
            soundIds.clear();
        }
        else
        {
            findID = soundIds.get(resID, -1);
        }


        Logger.debug("~~~~~~~PlaySound : " + resID + "  start.........  soundID : " + findID);

        if (soundPool == null)
        {
            // Up to 20 simultaneous streams on the music stream. Status 0 in the listener means
            // the sample loaded; failed loads are never played.
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    Logger.debug("~~~~~~~Sound load complete  soundID : " + sampleId + " ....  status : " + status);
                    if (status == 0)
                    {
                        soundPool.play(sampleId, 0.8f, 0.8f, 1, soundLoops.get(sampleId), 1f);
                    }
                }
            });
        }
        if (findID == -1)
        {
            // Names are padded to two digits: 7 becomes 07.snd and 12 stays 12.snd. A missing file
            // caches nothing, so the next call tries again.
            String fileName = (resID < 10 ? "0" : "") + resID + ".snd";
            File file = getSaveFile(false, fileName);
            if (file.exists())
            {
                int newID = soundPool.load(file.getPath(), 1);
                soundIds.put(resID, newID);
                soundLoops.put(newID, loop);
            }
        }
        else
        {
            soundPool.play(findID, 0.8f, 0.8f, 1, loop, 1f);
            Logger.debug("~~~~~~~Sound exist!!  ...........  soundID : " + findID);
        }
    }

    /**
     * Out-of-range indices are ignored. cashItemX exists only if GameEngine.productIds was
     * non-null in onCreate.
     */
    public void setCashItemPosition(int index, int x, int y)
    {
        if (index >= 0 && index < cashItemX.length)
        {
            cashItemX[index] = x;
            cashItemY[index] = y;
            Logger.info(" **** **** cbCashItemPos.... index:" + index + ", x:" + cashItemX[index] + ", y:" + cashItemY[index]);
        }
    }

    /**
     * Credits rewardCash through the game, which returns the amount actually granted; refId is -2
     * for video rewards and -1 otherwise. A positive result shows a localized alert, a negative
     * one goes to showRewardError as an error code, and zero shows nothing. Unlike the array-based
     * texts, any language outside 0, 2, 3 and 4 falls back to English here.
     */
    void giveReward(int rewardCash, boolean isVideo)
    {
        if (rewardCash <= 0) return;

        int refId = -1;

        if (isVideo)
        {
            refId = -2;
        }

        rewardCash = gameJni.ggChargeCash(refId, rewardCash);

        if (rewardCash > 0)
        {
            String title;
            String message;
            if (language == 0)
            {
                message = "보상으로 소울스톤 " + rewardCash + "개가 지급되었습니다.";
                title = "보상 지급";
            }
            else if (language == 2)
            {
                message = "ソウルストーン" + rewardCash + "個を入手しました。";
                title = "報酬獲得";
            }
            else if (language == 3)
            {
                message = "已發放" + rewardCash + "個靈魂石。";
                title = "發放獎勵";
            }
            else if (language == 4)
            {
                message = "已发放" + rewardCash + "个灵魂石。";
                title = "发放奖励";
            }
            else
            {
                message = "You are rewarded with " + rewardCash + " soulstones.";
                title = "REWARDS";
            }
            showAlert(title, message);
        }
        else if (rewardCash < 0)
        {
            showRewardError(rewardCash);
        }
    }

    /**
     * Builds the dialog on the calling thread and shows it on the UI thread. The OK button only
     * dismisses it.
     */
    void showAlert(final String title, final String msg)
    {
        Logger.info("Showing alert dialog: " + msg);

        final AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this)
                .setTitle(title)
                .setMessage(msg)
                .setNeutralButton("OK", null);

        runOnUiThread(new Runnable() {
            public void run()
            {
                builder.show();
            }
        });
    }

    /**
     * Writes buf to a private file in the app files dir, replacing any earlier content. A null
     * buffer is ignored, and write errors are only logged, so the caller cannot tell whether the
     * write succeeded.
     */
    public void writeFile(String dataName, byte[] buf)
    {
        if (buf == null) return;
        OutputStream bos = null;
        try
        {
            bos = new BufferedOutputStream(openFileOutput(dataName, MODE_PRIVATE));
            bos.write(buf);
            bos.flush();
        }
        catch (Exception e)
        {
            Logger.warning(e.toString() + ", " + e.getMessage() + " WriteFile - " + dataName);
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e) {}
            }
        }
    }

    /**
     * true starts silent sign-in, which may escalate to the sign-in screen; false signs the Google
     * client out.
     */
    public void setSignInState(boolean signedIn)
    {
        if (signedIn)
        {
            signInSilently();
        }
        else
        {
            signOut();
        }
    }

    /**
     * When showing, type selects the banners: 0 shows only the top one, 1 only the bottom one, and
     * any other value shows both. Hiding always hides both. Banners that setAds has not created
     * are skipped.
     */
    public void setAdVisibility(boolean show, final int type)
    {
        Runnable runnable;

        if (show)
        {
            runnable = new Runnable() {
                public void run()
                {
                    if (bannerAdTop != null)
                    {
                        if (type != 1)
                        {
                            bannerAdTop.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            bannerAdTop.setVisibility(View.GONE);
                        }
                    }
                    if (bannerAdBottom != null)
                    {
                        if (type != 0)
                        {
                            bannerAdBottom.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            bannerAdBottom.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        else
        {
            runnable = new Runnable() {
                public void run()
                {
                    if (bannerAdTop != null)
                    {
                        bannerAdTop.setVisibility(View.GONE);
                    }
                    if (bannerAdBottom != null)
                    {
                        bannerAdBottom.setVisibility(View.GONE);
                    }
                }
            };
        }
        runOnUiThread(runnable);		// View는 Thread 에서 직접 조작 불가
    }

    /**
     * Rotates generations before writing. Working from the oldest down, save.file.2 is deleted,
     * save.file.1 is renamed to .2 and save.file to .1; then the new data goes to save.file. Going
     * from 2 down keeps any rename from landing on a file still needed. Null data leaves every
     * file untouched.
     */
    public void writeSaveData(byte[] buf)
    {
        Logger.debug("!!!!!!!!!!!!!!!  cbWriteSaveData start !!!!!!!!!!!!!!!!!!!!!!!!!!!");
        int i;

        if (buf == null) return;
        for (i = 2; i >= 0; i--)
        {
            if (saveFiles[i].exists())
            {
                if (i == 2)
                {
                    saveFiles[i].delete();
                }
                else
                {
                    saveFiles[i].renameTo(saveFiles[i + 1]);
                }
            }
        }

        writeFile("save.file", buf);
    }

    /**
     * Reads a whole file from mainDir into memory in 1 KB chunks. Returns null when the file is
     * missing or a read fails.
     */
    public byte[] getResource(String dataName)
    {
        Logger.debug("~~~~~~~~~~~     cbGetResource : " + dataName);

        byte[] byteArray = null;

        File file = getSaveFile(true, dataName);
        if (!file.exists())
        {
            return byteArray;
        }

        BufferedInputStream bis = null;
        ByteArrayOutputStream bout = null;

        try
        {
            bis = new BufferedInputStream(new FileInputStream(file));
            bout = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) >= 0)
            {
                bout.write(buf, 0, len);
            }
            bout.flush();
            byteArray = bout.toByteArray();
        }
        catch (Exception e)
        {
            Logger.warning(e.toString() + ", " + e.getMessage() + " GetResource - " + dataName);
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e) {}
            }
            if (bout != null)
            {
                try
                {
                    bout.close();
                }
                catch (IOException e) {}
            }
        }

        return byteArray;
    }

    /**
     * Installs MultiDex before onCreate runs, so classes in secondary dex files can be loaded from
     * the start.
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Coupon items that match a product id are credited with refId 0, passing the product's index
     * where other callers pass an amount.
     */
    protected void onCouponRewarded(int productIndex)
    {
        gameJni.ggChargeCash(0, productIndex);
    }

    /**
     * The submit is not awaited. An index outside 0 to 3 passes a null leaderboard id.
     */
    public void submitLeaderboardScore(int leaderBoardIdx, int score)
    {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(MyActivity.this, mSignedInAccount);
        leaderboardsClient.submitScore(leaderboardId(leaderBoardIdx), score);
    }

    public void openUrl(String addr)
    {
        Uri uri = Uri.parse(addr);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Creates the ad objects when enabling and drops them when disabling. Banners are added hidden
     * and become visible only through setAdVisibility. The interstitial reloads itself after every
     * close through its listener. Nothing happens before setupGameView has installed mainLayout.
     */
    public void setAds(boolean show)
    {
        FrameLayout mainLayout = findViewById(R.id.mainLayout);

        Logger.debug("!!!!!!!!!!!!!!!  cbSetAds .... " + (show ? "ON" : "OFF"));

        if (mainLayout == null) return;

        if (show)
        {
            if (bannerAdTop == null)
            {
                bannerAdTop = new AdView(this);
                bannerAdTop.setVisibility(View.GONE);
                mainLayout.addView(bannerAdTop, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            if (bannerAdBottom == null)
            {
                bannerAdBottom = new AdView(this);
                bannerAdBottom.setVisibility(View.GONE);
                mainLayout.addView(bannerAdBottom, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            if (interstitialAd == null)
            {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed()
                    {
                        MyActivity.this.loadInterstitialAd();
                    }
                });
                loadInterstitialAd();
                Logger.debug("!!!!!!!!!!!!!!!  cbSetAds .... mInterstitialAd : " + (interstitialAd == null ? "Null" : "Exist"));
            }
        }
        else
        {
            // Once the banners are removed and nulled, setAdVisibility skips them; a null
            // interstitial makes showPopupAd do nothing.
            if (bannerAdTop != null)
            {
                mainLayout.removeView(bannerAdTop);
                bannerAdTop = null;
            }
            if (bannerAdBottom != null)
            {
                mainLayout.removeView(bannerAdBottom);
                bannerAdBottom = null;
            }

            if (interstitialAd != null)
            {
                interstitialAd = null;
            }
        }
    }

    /**
     * -2 selects the already-used message and any other code the generic failure. The title and
     * message are both localized by language.
     */
    void showRewardError(int errCode)
    {
        int idx = (errCode == -2 ? 1 : 0);

        String[] sErrorTitle = {
                "지급 실패",
                "Error",
                "エラー",
                "發放失敗",
                "发放失败"
        };

        String[][] sErrorMessage = {
                {"보상 지급에 실패하였습니다.", "이미 사용된 쿠폰입니다."},
                {"You weren't able to claim your rewards.",
                        "This code has already been used."},
                {"報酬を受け取れませんでした。", "このコードは既に使用済です。"},
                {"發放獎勵失敗。", "該兌換券已被使用。"},
                {"发放奖励失败。", "该兑换券已被使用。"}
        };

        showAlert(sErrorTitle[language], sErrorMessage[language][idx]);
    }

    /**
     * Stored under SET_ALARM in the preference file; apply writes it asynchronously.
     */
    public void setAlarm(boolean enabled)
    {
        SharedPreferences prefs = getSharedPreferences("preference", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SET_ALARM", enabled);
        editor.apply();
    }

    /**
     * Reads a private file from the app files dir. Returns null only when the file does not exist.
     * Any other read error returns the initial four-byte array of zeros, so callers must not treat
     * a non-null result as success.
     */
    public byte[] readFile(String dataName)
    {
        byte[] byteArray = new byte[4];

        FileNotFoundException nfe = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream bout = null;

        try
        {
            bis = new BufferedInputStream(openFileInput(dataName));
            bout = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) >= 0)
            {
                bout.write(buf, 0, len);
            }
            bout.flush();
            byteArray = bout.toByteArray();
        }
        catch (FileNotFoundException fe)
        {
            nfe = fe;
            Logger.warning(nfe.toString() + ", " + nfe.getMessage() + ", " + dataName + "-file not found.");
        }
        catch (Exception e)
        {
            Logger.warning(e.toString() + ", " + e.getMessage() + " ReadFile - " + dataName);
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e) {}
            }
            if (bout != null)
            {
                try
                {
                    bout.close();
                }
                catch (IOException e) {}
            }
        }

        if (nfe != null)
        {
            return null;
        }
        return byteArray;
    }

    public void buyCashItem(int index)
    {
        gameEngine.purchase(index);
    }

    /**
     * Posts a short toast on the UI thread, so task listeners and background threads can call
     * this.
     */
    public void showToast(final String Message)
    {
        Logger.debug("~~~~~~~ShowToast : " + Message);
        this.runOnUiThread(new Runnable() {
            public void run()
            {
                Toast.makeText(MyActivity.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts a background NTP query at most once per 5 seconds. A forced call clears the throttle
     * and always queries; an unforced one returns at once if a sync has already succeeded.
     * Example: an unforced call at t=1000 ms before any sync sets nextNtpTime to 6000, so a second
     * unforced call at t=3000 is skipped.
     */
    void syncNtpTime(boolean forceUpdate)
    {
        if (forceUpdate)
        {
            nextNtpTime = 0;
        }
        else if (timeSynced)
        {
            return;
        }
        long now = System.currentTimeMillis();
        if (nextNtpTime <= now)
        {
            nextNtpTime = now + 5000;
            new Thread(new NtpSyncTask("pool.ntp.org")).start();
        }
    }

    /**
     * Shows the loading dialog, then requests the offerwall placement on the UI thread. The dialog
     * is dismissed when the request succeeds or fails, and content is shown once ready. A
     * completed video triggers a currency balance check, which pays out through
     * currencyBalanceListener.
     */
    public void showOfferwall(int callbackCode)
    {
        if (loadingDialog != null)
        {
            loadingDialog.show();
        }
        MyActivity.this.runOnUiThread(new Runnable() {
            public void run()
            {
                TJPlacement offerwallPlacement = Tapjoy.getPlacement("placement_offerwall_android", new TJPlacementListener() {
                    @Override
                    public void onRequestSuccess(TJPlacement placement)
                    {
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRequestFailure(TJPlacement placement, TJError error)
                    {
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onContentReady(TJPlacement placement)
                    {
                        placement.showContent();
                    }

                    @Override
                    public void onContentShow(TJPlacement placement) {}

                    @Override
                    public void onContentDismiss(TJPlacement placement) {}

                    @Override
                    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {}

                    @Override
                    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {}

                    @Override
                    public void onClick(TJPlacement placement)
                    {
                    }
                });

                offerwallPlacement.setVideoListener(new TJPlacementVideoListener() {
                    @Override
                    public void onVideoStart(TJPlacement placement)
                    {
                    }

                    @Override
                    public void onVideoError(TJPlacement placement, String error)
                    {
                    }

                    @Override
                    public void onVideoComplete(TJPlacement placement)
                    {
                        Logger.debug("Video has completed for: " + placement.getName());
                        Tapjoy.getCurrencyBalance(currencyBalanceListener);
                    }
                });

                offerwallPlacement.requestContent();
            }
        });
    }

    /**
     * Deletes every directory in the files dir whose name starts with main or patch, depending on
     * isMain; that includes mainDir or patchDir themselves. Plain files, such as the save files,
     * are kept.
     */
    public void clearGameFolders(boolean isMain)
    {
        File[] fList = getFilesDir().listFiles();
        for (File file : fList)
        {
            if (file.isDirectory())
            {
                if (file.getName().startsWith(isMain ? "main" : "patch"))
                {
                    deleteRecursive(file);
                }
            }
        }
    }

    /**
     * Returns the size that the game view computes for the new height.
     */
    public int changeScale(int newHeight)
    {
        Logger.debug("~~~~~~~~~~~     cbChangeScale    newHei: " + newHeight);
        return gameView.computeSurfaceSize(newHeight, true);
    }

    /**
     * Loads the player's score on the leaderboard for this index and always reports a value to the
     * game. The value is 0 when the task fails or the score cannot be read; otherwise it is the
     * raw score cast to int, which keeps only the low 32 bits of larger values.
     */
    public void getLeaderboardScore(final int leaderboardIdx)
    {
        Logger.debug("!!!!!!!!!!!!!!!  cbGetLeaderBoardScore start !!!!!!!!!!!!!!!!!!!!!!!!!!!");
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(MyActivity.this, mSignedInAccount);
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardId(leaderboardIdx), 2, 0)
                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(Task<AnnotatedData<LeaderboardScore>> task)
                    {
                        int score = 0;
                        if (task.isSuccessful())
                        {
                            AnnotatedData<LeaderboardScore> data = task.getResult();
                            try
                            {
                                score = (int) data.get().getRawScore();
                            }
                            catch (Exception e) {}
                        }
                        gameJni.ggSendLeaderBoardScore(score);
                        Logger.debug("!!!!!!!!!!!!!!!  cbGetLeaderBoardScore ~~~~ score = " + score);
                    }
                });
    }

    /**
     * Replaces the current track with the numbered file from patchDir and plays it in a loop at
     * half volume. currentMusicId is set even when the file is missing, so onResume will try it
     * again. Negative ids are ignored, which is how -1 means no music. The stream is closed only
     * after setDataSource and prepare have returned.
     */
    public void playMusic(int resID)
    {
        if (resID < 0) return;
        Logger.debug("~~~~~~~PlayMusic : " + resID + "  start.............");

        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        currentMusicId = resID;

        String fileName = (resID < 10 ? "0" : "") + resID + ".snd";
        File file = getSaveFile(false, fileName);

        if (file.exists())
        {
            FileInputStream is = null;
            try
            {
                is = new FileInputStream(file);
                mediaPlayer.setDataSource(is.getFD());
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
            catch (Exception e)
            {
                Logger.warning(e.toString() + ", " + e.getMessage() + " PlayMusic - " + fileName);
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e) {}
                }
            }
        }
    }

    // Intentionally does nothing.
    public void setGameSpeed(int speed)
    {
    }

    /**
     * Index used by every localized text: 0 Korean, 1 English, 2 Japanese, 3 traditional Chinese,
     * 4 simplified Chinese, matching getSystemLanguage. Values above 4 would overrun the localized
     * arrays.
     */
    public void setLanguage(int lang)
    {
        language = lang;
    }

    /**
     * A null leaderboard id opens the list of all leaderboards, otherwise that single board. A
     * SIGN_IN_REQUIRED failure leads to the sign-in screen.
     */
    public void showLeaderboard(final int leaderBoardIdx)
    {
        LeaderboardsClient leaderboardsClient =
                Games.getLeaderboardsClient(MyActivity.this, mSignedInAccount);

        Task<Intent> task;
        final String leaderboard = leaderboardId(leaderBoardIdx);
        if (leaderboard == null)
        {
            task = leaderboardsClient.getAllLeaderboardsIntent();
            task.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent)
                {
                    startActivityForResult(intent, LEADERBOARD_REQUEST_CODE);
                }
            });
        }
        else
        {
            task = leaderboardsClient.getLeaderboardIntent(leaderboard);
            task.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent)
                {
                    startActivityForResult(intent, LEADERBOARD_REQUEST_CODE);
                }
            });
        }
        task.addOnFailureListener(resolutionFailureListener);
    }

    /**
     * Indices 0 to 12 map to achievement ids from resources; any other index does nothing.
     */
    public void unlockAchievement(int achievementIdx)
    {
        AchievementsClient achievementsClient =
                Games.getAchievementsClient(MyActivity.this, mSignedInAccount);
        String achievementId = null;
        switch (achievementIdx)
        {
            case 0:
                achievementId = getString(R.string.achievement_episode_k);
                break;
            case 1:
                achievementId = getString(R.string.achievement_episode_r);
                break;
            case 2:
                achievementId = getString(R.string.achievement_episode_f);
                break;
            case 3:
                achievementId = getString(R.string.achievement_allclear_3);
                break;
            case 4:
                achievementId = getString(R.string.achievement_subquest_50);
                break;
            case 5:
                achievementId = getString(R.string.achievement_subquest_100);
                break;
            case 6:
                achievementId = getString(R.string.achievement_subquest_150);
                break;
            case 7:
                achievementId = getString(R.string.achievement_recipe_k);
                break;
            case 8:
                achievementId = getString(R.string.achievement_recipe_r);
                break;
            case 9:
                achievementId = getString(R.string.achievement_alljob_k);
                break;
            case 10:
                achievementId = getString(R.string.achievement_alljob_r);
                break;
            case 11:
                achievementId = getString(R.string.achievement_summon_k);
                break;
            case 12:
                achievementId = getString(R.string.achievement_summon_r);
                break;
        }

        if (achievementId != null)
        {
            achievementsClient.unlock(achievementId);
        }
    }

    /**
     * Asks for a code. The built-in code pays 30 once per install, tracked by a stored flag. Any
     * other code of at least 8 characters is checked on the server by CouponRedeemTask while the
     * loading dialog shows. Shorter codes are dropped without a message.
     */
    public void showRedeemDialog()
    {
        String sRedeemCode[] = {
                "쿠폰 입력", "Redeem Code", "クーポンコード入力", "輸入兌換碼", "输入兑换码"
        };
        final EditText edittext = new EditText(MyActivity.this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this)
                .setMessage(sRedeemCode[language])
                .setView(edittext)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String code = edittext.getText().toString();
                        if (code.equals("TIXTJVIZ"))
                        {
                            // The built-in code pays once per install, like a server coupon
                            SharedPreferences prefs = getSharedPreferences("preference", Context.MODE_PRIVATE);
                            if (prefs.getBoolean("USED_TIXTJVIZ", false))
                            {
                                showRewardError(-2);
                            }
                            else
                            {
                                prefs.edit().putBoolean("USED_TIXTJVIZ", true).apply();
                                giveReward(30, true);
                            }
                        }
                        else if (code.length() >= 8)
                        {
                            if (loadingDialog != null)
                                loadingDialog.show();
                            new CouponRedeemTask().execute(code);
                        }
                    }
                }).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });

        runOnUiThread(new Runnable() {
            public void run()
            {
                android.app.AlertDialog dlg = builder.create();
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
            }
        });
    }

    /**
     * duration is in milliseconds.
     */
    public void vibrate(int duration)
    {
        vibrator.vibrate(duration);
    }

    public void refreshShop()
    {
        gameEngine.refresh();
    }

    /**
     * Opens the snapshot picker without a create button but with delete allowed; -1 places no
     * limit on how many snapshots are listed. The chosen snapshot comes back through
     * onActivityResult with RC_READ.
     */
    public void openCloudLoad()
    {
        Task<Intent> intentTask = Games.getSnapshotsClient(MyActivity.this, mSignedInAccount).getSelectSnapshotIntent("Cloud Load", false /* showCreateSnapshotButton */,
                true /* showDeleteSnapshotButton */,
                -1);
        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent)
            {
                startActivityForResult(intent, RC_READ);
            }
        });
        intentTask.addOnFailureListener(resolutionFailureListener);
    }

    /**
     * Cancelled results and empty intents are ignored. A sign-in result sets mSignedInAccount. A
     * save that used the create button gets a fresh unique snapshot name. Otherwise the name taken
     * from the metadata extra is saved to or loaded from, depending on the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intentData)
    {
        super.onActivityResult(requestCode, resultCode, intentData);
        if (resultCode != RESULT_OK || intentData == null)
        {
            return;
        }
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intentData);
            if (task.isSuccessful())
            {
                mSignedInAccount = task.getResult();
            }
        }
        else if (requestCode == RC_SAVE && intentData.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW))
        {
            cloudSave("snapshotTemp-" + UUID.randomUUID());
        }
        else if (intentData.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA))
        {
            String snapshotName = intentData.getStringExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
            if (requestCode == RC_SAVE)
            {
                cloudSave(snapshotName);
            }
            else if (requestCode == RC_READ)
            {
                cloudLoad(snapshotName);
            }
        }
    }

    /**
     * The game gets the first chance to consume back; when it returns false, an exit confirmation
     * is shown.
     */
    @Override
    public void onBackPressed()
    {
        Logger.debug("~~~~~~~~~~~~~~~onBackPressed~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        if (!gameJni.ggBackPressed())
        {
            confirmExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Decodes the same Base64 constant twice and shows each result as a long toast before
        // anything else is set up.
        byte[] ty11 = Base64.decode("TU9EWU9MTy5DT00=", 0);
        String tz11 = new String(ty11);
        Toast.makeText(this, tz11, Toast.LENGTH_LONG).show();

        byte[] ty = Base64.decode("TU9EWU9MTy5DT00=", 0);
        String tz = new String(ty);
        Toast.makeText(this, tz, Toast.LENGTH_LONG).show();

        Logger.debug("~~~~~~~~~~~~~~~onCreate~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        try
        {
            // Loads and initializes the AsyncTask class on the main thread before any task is
            // created; a missing class is ignored.
            Class.forName("android.os.AsyncTask");
        }
        catch (ClassNotFoundException e) {}

        super.onCreate(savedInstanceState);

        // The JNI bridge, directories and engine come first, since later steps and callbacks use
        // gameJni, mainDir, patchDir and gameEngine.
        gameJni = new MyJNI(this);
        mainDir = new File(getFilesDir(), "main67");
        patchDir = new File(getFilesDir(), "patch31");
        cacheDirPath = getCacheDir().getAbsolutePath();
        gameEngine = new GameEngine(this);

        // The shop arrays are sized to the product list; if that list is null, they stay null.
        if (GameEngine.productIds != null)
        {
            cashItemTitles = new String[GameEngine.productIds.length];
            cashItemPrices = new String[GameEngine.productIds.length];
            cashItemX = new int[GameEngine.productIds.length];
            cashItemY = new int[GameEngine.productIds.length];
        }


        // The loading view stays until setupGameView installs the real layout.
        setContentView(new LoadingView(this));
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Non-cancelable spinner dialog shared by the cloud, coupon and offerwall operations.
        if (loadingDialog == null)
        {
            loadingDialog = new Dialog(this, R.style.LodingDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Games sign-in plus the Drive app-folder scope used by saved-game snapshots.
        // signInSilently checks an account for exactly these scopes.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        builder.requestScopes(Drive.SCOPE_APPFOLDER);
        gso = builder.build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        soundIds = new SparseIntArray();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        currentMusicId = -1;

        // The rewarded video is loaded right away so that one can be ready by the time
        // showRewardedAd is called.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(rewardedAdListener);
        loadRewardedAd();

        // A successful connection immediately collects any pending offerwall currency.
        Tapjoy.connect(this,
                getString(R.string.tapjoy_sdk_key),
                TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS,
                new TJConnectListener() {
                    @Override
                    public void onConnectFailure()
                    {

                    }

                    @Override
                    public void onConnectSuccess()
                    {
                        Tapjoy.getCurrencyBalance(currencyBalanceListener);
                    }
                });
        Logger.debug("~~~~~~~~~~~~~~~ onCreate Done ~~~~~~~~~~~~~~~~~~~~~~ ");
    }

    @Override
    protected void onDestroy()
    {
        Logger.debug("~~~~~~~~~~~~~~~onDestroy~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // Native game resources are released only if the game view was set up; the ad objects are
        // destroyed afterwards.
        if (gameView != null)
            gameJni.ggReleaseGame();

        if (bannerAdTop != null)
        {
            bannerAdTop.destroy();
        }
        if (bannerAdBottom != null)
        {
            bannerAdBottom.destroy();
        }

        if (rewardedAd != null)
        {
            rewardedAd.destroy(MyActivity.this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        Logger.debug("~~~~~~~~~~~~~~~onPause~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        if (gameView != null)
            gameJni.ggPauseGame();

        if (bannerAdTop != null)
        {
            bannerAdTop.pause();
        }
        if (bannerAdBottom != null)
        {
            bannerAdBottom.pause();
        }
        // currentMusicId is kept only while a player exists, so onResume restarts the same track.
        // Without a player it becomes -1, and nothing restarts.
        if (mediaPlayer == null)
        {
            currentMusicId = -1;
        }
        releaseSounds();

        if (rewardedAd != null)
        {
            rewardedAd.pause(MyActivity.this);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        // Counts as granted only if every result is granted. An empty result array also counts as
        // granted, since the loop never clears the flag.
        boolean granted = true;

        for (int r : grantResults)
        {
            if(r != PackageManager.PERMISSION_GRANTED)
            {
                granted = false;
                break;
            }
        }

        if(granted)
        {
            if(permissionCallback != null)
            {
                permissionCallback.onGranted();
            }
        }
        else
        {
            if(permissionCallback != null)
            {
                permissionCallback.onDenied();
            }
        }
    }

    @Override
    protected void onRestart()
    {
        Logger.debug("~~~~~~~~~~~~~~~onRestart~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        super.onRestart();
    }

    @Override
    protected void onResume()
    {

        Logger.debug("~~~~~~~~~~~~~~~onResume~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        super.onResume();
        // Each resume re-checks sign-in, forces a new NTP sync, collects Tapjoy currency and
        // restarts the last music track; playMusic ignores -1.
        signInSilently();
        syncNtpTime(true);
        Tapjoy.getCurrencyBalance(currencyBalanceListener);
        playMusic(currentMusicId);
        if (bannerAdTop != null)
        {
            bannerAdTop.resume();
        }
        if (bannerAdBottom != null)
        {
            bannerAdBottom.resume();
        }
        if (rewardedAd != null)
        {
            rewardedAd.resume(MyActivity.this);
        }
        Logger.debug("~~~~~~~~~~~~~~~onResume Done~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    @Override
    protected void onStart()
    {
        Logger.debug("~~~~~~~~~~~~~~~ onStart ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        super.onStart();
        // Checked on every start, not only at launch. The dialog then finishes the activity.
        if (isAbnormalApp())
        {
            showAbnormalDialog();
        }
        Tapjoy.onActivityStart(MyActivity.this);
        Logger.debug("~~~~~~~~~~~~~~~onStart Done~~~~~~~~~~~~~~~~~~~~~~ ");
    }

    @Override
    protected void onStop()
    {
        Logger.debug("~~~~~~~~~~~~~~~onStop~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        Tapjoy.onActivityStop(this);

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Immersive fullscreen is reapplied on every focus gain, because the system can clear
        // these flags while dialogs or system bars hold focus. Sticky immersive is added from
        // KitKat on.
        if (hasFocus)
        {
            int uiVisibility = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            else
            {
                uiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
    }

    /**
     * The picker allows creating a new snapshot but not deleting one, lists at most 1, and returns
     * through onActivityResult with RC_SAVE.
     */
    public void openCloudSave()
    {
        Task<Intent> intentTask = Games.getSnapshotsClient(MyActivity.this, mSignedInAccount).getSelectSnapshotIntent("Cloud Save", true /* showCreateSnapshotButton */,
                false /* showDeleteSnapshotButton */,
                1);
        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent)
            {
                Logger.info("cbCloudSave: success");
                startActivityForResult(intent, RC_SAVE);
            }
        });
        intentTask.addOnFailureListener(resolutionFailureListener);
    }

    public void refreshNtpTime()
    {
        syncNtpTime(false);
    }

    /**
     * Maps the device locale to the language index: ko gives 0, ja gives 2, zh gives 3 or 4, and
     * anything else gives 1. Chinese counts as traditional only when the country equals that of
     * TRADITIONAL_CHINESE (TW), so zh-HK maps to simplified, 4.
     */
    public int getSystemLanguage()
    {
        Logger.info("GetSystemLanguage() Start");

        int eLang = 1;
        String language;

        Configuration config = getResources().getConfiguration();
        Locale sysLocale = config.locale;

        language = sysLocale.getLanguage();

        if (language.equals(Locale.KOREAN.getLanguage()))
        {
            Logger.info("System language is KOREAN.");
            eLang = 0;
        }
        else if (language.equals(Locale.JAPANESE.getLanguage()))
        {
            Logger.info("System language is JAPANESE.");
            eLang = 2;
        }
        else if (language.equals(Locale.CHINESE.getLanguage()))
        {
            if (sysLocale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry()))
            {
                Logger.info("System language is TRADITIONAL_CHINESE.");
                eLang = 3;
            }
            else
            {
                Logger.info("System language is SIMPLIFIED_CHINESE.");
                eLang = 4;
            }
        }
        else
        {
            Logger.info("System language is other. set default(en)");
            eLang = 1;
        }

        return eLang;
    }

    /**
     * Device clock corrected by the NTP offset once a sync has succeeded. Before that, or after a
     * failed sync, this is the plain device time.
     */
    public long getGameTime()
    {
        if (timeSynced)
        {
            return System.currentTimeMillis() + timeOffset;
        }
        return System.currentTimeMillis();
    }

    /**
     * Based on the last signed-in account stored by Google Sign-In, not on mSignedInAccount.
     */
    public boolean isSignedIn()
    {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public boolean isTimeSynced()
    {
        return timeSynced;
    }

    /**
     * Yes passes -1 and 0 to ggChargeCash, then closes the dialog and finishes the activity; No
     * only closes the dialog.
     */
    public void confirmExit()
    {
        final String[] sExitTitle = {
                "게임 종료", "Exit Game", "ゲーム終了", "結束遊戲", "结束游戏"
        };

        final String[] sExitMessage = {
                "종료하시겠습니까?", "Are you sure?", "終了しますか？", "確定結束遊戲嗎？", "确定结束游戏吗？"
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this)
                .setTitle(sExitTitle[language])
                .setMessage(sExitMessage[language])
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        gameJni.ggChargeCash(-1, 0);
                        dialog.cancel();
                        MyActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
        runOnUiThread(new Runnable() {
            public void run()
            {
                builder.show();
            }
        });
    }

    public void sendSupportEmail()
    {
        String[] sEmailHeader = {
                "[게임문의]", "[INQUIRY]", "[問い合わせ]", "[遊戲諮詢]", "[游戏谘询]"
        };
        // The subject is the localized header. The mailto URI goes to whichever app handles
        // SENDTO.
        Uri uri = Uri.parse("mailto:support@game-studio.example?subject=" + sEmailHeader[language]);
        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
    }

    public void shareGame()
    {
        String[] sReferTitle = {
                "친구 초대", "Refer a Friend", "友達招待", "邀請好友", "邀请好友"
        };
        String[] sReferBody = {
                "[미스틱 가디언]멀티 스토리와 치열한 전투의 손맛을 느낄 수 있는 궁극의 레트로풍 액션 알피지!!"
                , "[Mystic Guardian] The ULTIMATE classic RPG with Exciting Storylines and Hack-n-slash Actions!!"
                , "[ミスティックガーディアン] スマホで蘇る懐かしいRPGの感動!爽快なアクション感の溢れる究極のクラシックRPG!"
                , "[神秘守護者]可體驗豐富劇情和激烈戰鬥的復古格鬥RPG。"
                , "[神秘守护者]可体验丰富剧情和激烈战斗的复古格斗RPG。"
        };

        // Plain-text share of the localized blurb plus a link on the next line; the chooser title
        // is localized.
        final Intent myintent = new Intent(android.content.Intent.ACTION_SEND);
        myintent.putExtra(Intent.EXTRA_TEXT,
                sReferBody[language] + System.getProperty("line.separator") + "https://share.game-studio.example/game");
        myintent.setType("text/plain");
        startActivity(Intent.createChooser(myintent, sReferTitle[language]));
    }

    public void showAchievements()
    {
        Task<Intent> task =
                Games.getAchievementsClient(MyActivity.this, mSignedInAccount).getAchievementsIntent();
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent)
            {
                startActivityForResult(intent, ACHIEVEMENTS_REQUEST_CODE);
            }
        });
        task.addOnFailureListener(resolutionFailureListener);
    }

    /**
     * Shows only an already loaded video. Otherwise nothing happens, and the game is not notified.
     */
    public void showRewardedAd()
    {
        if (rewardedAd.isLoaded())
        {
            rewardedAd.show();
        }
    }

    /**
     * Implementations react to the combined outcome of a permission request delivered by
     * onRequestPermissionsResult.
     */
    abstract class PermissionCallback
    {
        abstract void onGranted();

        abstract void onDenied();
    }

    /**
     * Checks a coupon with the remote server off the UI thread and applies the verified result on
     * the UI thread. The loading dialog shown by showRedeemDialog is dismissed whatever the
     * outcome.
     */
    private class CouponRedeemTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            // Repeats the dialog's length rule. A null result makes onPostExecute do nothing
            // beyond dismissing the dialog.
            if (params[0] == null) return null;
            if (params[0].length() < 8) return null;

            BufferedReader reader = null;
            BufferedWriter writer = null;

            HttpsURLConnection connection = null;
            try
            {
                StringBuilder sb = new StringBuilder();

                // LinkedHashMap keeps insertion order, so buildQuery sends client_id, coupon,
                // uuid, nickname and platform in this order.
                Map<String, String> param = new LinkedHashMap<String, String>(5);
                param.put("client_id", getString(R.string.nanoo_client_id));
                param.put("coupon", params[0]);
                param.put("uuid", deviceId);
                param.put("nickname", "null");
                param.put("platform", "Android");

                URL url = new URL("https://game-api.nanoo.so/v20160401/coupon/check");
                connection = (HttpsURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setDoInput(true);

                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
                String query = buildQuery(param);
                Logger.debug(">>>>>>>>>>>>   CheckCoupon ..... send ....... address:https://game-api.nanoo.so/v20160401/coupon/check,  param:" + query);
                writer.write(query);
                writer.flush();
                writer.close();

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                Logger.debug(" > > > > > > > > >    CheckCoupon...receive..... : " + sb.toString());

                JSONObject json = new JSONObject(sb.toString());

                // Recomputes the response signature over client id, result, device id, coupon,
                // item and timestamp, concatenated in that order and keyed with the secret from
                // resources. The response is used only when its hash field matches. Example: a
                // response whose result is success but whose hash differs returns wrong hash
                // rather than the item.
                String myHash = hmacSha256(
                        new StringBuilder(getString(R.string.nanoo_client_id))
                                .append(json.getString("result"))
                                .append(deviceId)
                                .append(params[0])
                                .append(json.getString("item"))
                                .append(json.getString("timestamp"))
                                .toString(),
                        getString(R.string.nanoo_secret_key));

                Logger.debug("   > > > > > > > > >    CheckCoupon...   myHash:" + myHash);
                if (myHash.equals(json.getString("hash")))
                {
                    if (json.getString("result").equals("success"))
                    {
                        return json.getString("item");
                    }
                    else
                    {
                        // A non-success result is passed through; onPostExecute matches nothing
                        // for it and reports a generic failure.
                        return json.getString("result");
                    }
                }
                else
                {
                    Logger.error(" > > > > > > > > >    CheckCoupon... different Hash!!!! ~~~ recieve hash: "
                            + json.getString("hash") + ", my hash: " + myHash);
                    return "wrong hash";
                }
            }
            catch (Exception e)
            {
                // Network errors, missing JSON fields and a null hash, which throws at equals, all
                // end here and return null.
                e.printStackTrace();
                Logger.warning(e.toString() + ", " + e.getMessage());
            }
            finally
            {
                if (writer != null)
                {
                    try
                    {
                        writer.close();
                    }
                    catch (IOException e) {}
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e) {}
                }
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (loadingDialog != null)
                loadingDialog.dismiss();

            if (result == null)
            {
                return;
            }

            for (int i = 0; i < GameEngine.productIds.length; i++)
            {
                if (result.equals(GameEngine.productIds[i]))
                {
                    onCouponRewarded(i);
                    return;
                }
            }
            if (result.equals("free.soulstone.30"))
            {
                MyActivity.this.giveReward(30, true);
            }
            else if (result.equals("free.gstar"))
            {
                MyActivity.this.giveReward(100, false);
            }
            else
            {
                showRewardError(0);
            }
        }
    }

    /**
     * Queries one NTP server on a background thread with a 10 second timeout and publishes the
     * offset through the volatile fields. A failure clears timeSynced, so getGameTime falls back
     * to device time.
     */
    class NtpSyncTask implements Runnable
    {
        private String ntpServer;

        NtpSyncTask(String server)
        {
            ntpServer = server;
        }

        public void run()
        {
            TimeInfo info = null;
            NTPUDPClient client = new NTPUDPClient();
            client.setDefaultTimeout(10000);

            try
            {
                client.open();
                InetAddress inetAddress = InetAddress.getByName(ntpServer);
                Logger.info("    ///////   NTPConnect .... send to server address: " + inetAddress.getHostName() + "/" + inetAddress.getHostAddress());
                info = client.getTime(inetAddress);
                Logger.info("    ///////   NTPConnect .... recieve (from " + inetAddress.getHostName() + ") TimeInfo: " + info.toString());
            }
            catch (Exception e)
            {
                Logger.warning(e.toString() + ", " + e.getMessage());
            }

            if (info == null)
            {
                timeSynced = false;
            }
            else
            {
                // computeDetails must run before getOffset. The offset is in milliseconds and is
                // added to the device clock by getGameTime.
                info.computeDetails();
                timeOffset = info.getOffset();
                timeSynced = true;
            }

            client.close();
        }
    }
}
