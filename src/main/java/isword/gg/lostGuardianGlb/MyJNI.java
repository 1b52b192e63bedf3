/*
 * Binds the game's native library, loaded by the static block when the class is initialized, to
 * the Java side. Each cb method forwards to exactly one MyActivity method and returns its result
 * unchanged. MainGameView drives the native side through ggStartGame, ggMainProcess and the touch
 * methods.
 */
package isword.gg.lostGuardianGlb;

import android.graphics.Bitmap;

class MyJNI {
    /**
     * Every cb method dereferences this activity, so the instance must be built with a non-null
     * one.
     */
    MyJNI(MyActivity activity) {
        this.activity = activity;
    }

    /**
     * MainGameView calls this once with the frame size, the package version name and
     * activity.cacheDirPath.
     */
    native  void ggStartGame(int width, int height, String fileDir, String cachedDir);
    /**
     * Fills the given frame bitmap for one step. MainGameView reads a negative result as a blank
     * frame, the low byte as a frame-delay index from 0 to 2, and the next byte as a shop overlay
     * mode.
     */
    native  int  ggMainProcess(Bitmap bitmap);
    /**
     * pid is the MotionEvent pointer id, and x and y are already scaled to frame bitmap pixels.
     */
    native  void ggTouchDown(int pid, int x, int y);
    native  void ggTouchMove(int pid, int x, int y);
    native  void ggTouchUp(int pid, int x, int y);
    native  void ggPauseGame();
    native  boolean ggLoadData(byte[] buf);
    native  boolean ggCheckSaveData(byte[] buf, boolean bPaid);
    native  void ggSendLeaderBoardScore(int score);
    native  int  ggChargeCash(int cash, int TIDIndex);
    native  void ggSendCashItemPrice(String args);
    native  void ggReleaseGame();
    native  boolean ggBackPressed();
    native  void ggSuccessShowMovieAd(int itemType);
    native  void ggSuccessShowPopupAd();

    /**
     * The cb methods add no logic of their own: arguments and results pass straight between the
     * caller and MyActivity.
     */
    byte[] cbGetResource(String str){
        return activity.getResource(str);
    }

    byte[] cbReadFile(String fileName) {
        return activity.readFile(fileName);
    }

    void cbWriteFile(String fileName, byte[] buf) {
        activity.writeFile(fileName, buf);
    }

    boolean cbIsTimeSync() {
        return activity.isTimeSynced();
    }

    void cbConnectTime() {
        activity.refreshNtpTime();
    }

    long cbGetTime() {
        return activity.getGameTime();
    }

    void cbSetGameSpeed(int speed){
        activity.setGameSpeed(speed);
    }

    void cbStopAllSound() {
        activity.releaseSounds();
    }

    int cbGetSystemLanguage(){
        return activity.getSystemLanguage();
    }

    void cbSetLanguage(int language) {
        activity.setLanguage(language);
    }

    void  cbQuitGame() {
        activity.confirmExit();
    }

    void cbPlayMusic(int music) {
        activity.playMusic(music);
    }

    void cbPlaySound(int sound, int flag) {
        activity.playSound(sound, flag);
    }

    void cbShowToast(String str) {
        activity.showToast(str);
    }

    int cbChangeScale(int scale){
        return activity.changeScale(scale);
    }

    void cbGoogleSignIn(boolean bUI) {
        activity.setSignInState(bUI);
    }

    boolean cbIsSignedIn() {
        return activity.isSignedIn();

    }

    void cbUnlockAchievement(int achv) {
        activity.unlockAchievement(achv);
    }

    void cbShowAchievement() {
        activity.showAchievements();
    }

    void cbUpdateLeaderBoard(int board, int score) {
        activity.submitLeaderboardScore(board, score);
    }

    void cbGetLeaderBoardScore(int board) {
        activity.getLeaderboardScore(board);
    }

    void cbShowLeaderBoard(int board) {
        activity.showLeaderboard(board);
    }

    void cbCloudSave() {
        activity.openCloudSave();
    }

    void cbCloudLoad() {
        activity.openCloudLoad();
    }

    void cbShareThisApp() {
        activity.shareGame();
    }

    void cbSendMailToUs() {
        activity.sendSupportEmail();
    }

    void cbCallOfferWall(int mode){
        activity.showOfferwall(mode);
    }

    void cbCallCouponWnd(){
        activity.showRedeemDialog();
    }

    void cbCheckIabSetup(){
        activity.refreshShop();

    }

    void cbBuyCash(int TIDIndex) {
        activity.buyCashItem(TIDIndex);
    }

    void cbCashItemPos(int index, int x, int y) {
        activity.setCashItemPosition(index, x, y);
    }

    void cbVibrate(int milli){
        activity.vibrate(milli);
    }

    void cbOpenLink(String link) {
        activity.openUrl(link);
    }

    void cbWriteSaveData(byte[] data){
        activity.writeSaveData(data);

    }

    void cbSetAlarm(boolean bActive){
        activity.setAlarm(bActive);
    }

    void cbShowBannerAD(boolean show, int size) {
        activity.setAdVisibility(show, size);
    }

    void cbSetAds(boolean show) {
        activity.setAds(show);
    }

    void cbShowMovieAd() {
        activity.showRewardedAd();
    }

    void cbShowPopupAD() {
        activity.showPopupAd();
    }

    /**
     * Set once in the constructor and never reassigned in this class.
     */
    MyActivity activity;

    static {
        // Runs on class initialization, so the library is loaded before any native method on an
        // instance can be called. A missing library raises UnsatisfiedLinkError at that point.
        System.loadLibrary("gg_lostGuardian");
    }
}
