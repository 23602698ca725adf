package org.cocos2dx.lib;

public final class R {

    public static final class drawable {
        public static final int bkgnd = 2131099733;
        public static final int btn = 2131099734;
        public static final int ic_launcher = 2131099824;
    }

    public static final class id {
        public static final int NowPlaying = 2131165188;
        public static final int PlayerLayout = 2131165189;
        public static final int VideoView = 2131165192;
        public static final int approveCellular = 2131165228;
        public static final int buttonRow = 2131165256;
        public static final int cancelButton = 2131165261;
        public static final int close = 2131165273;
        public static final int crashHandlerLayout = 2131165292;
        public static final int crashText = 2131165293;
        public static final int downloaderDashboard = 2131165312;
        public static final int downloaderDashboard1 = 2131165313;
        public static final int pauseButton = 2131165400;
        public static final int progressAsFraction = 2131165418;
        public static final int progressAsPercentage = 2131165419;
        public static final int progressAverageSpeed = 2131165420;
        public static final int progressBar = 2131165421;
        public static final int progressTimeRemaining = 2131165422;
        public static final int report = 2131165430;
        public static final int resumeOverCellular = 2131165432;
        public static final int statusText = 2131165476;
        public static final int textPausedParagraph1 = 2131165487;
        public static final int textPausedParagraph2 = 2131165488;
        public static final int webviewbackbutton = 2131165513;
        public static final int webviewlinear = 2131165514;
        public static final int webviewobject = 2131165515;
        public static final int wifiSettingsButton = 2131165519;
    }

    public static final class layout {
        public static final int apkxdownloader = 2131296285;
        public static final int crashhandler = 2131296294;
        public static final int videoplayer = 2131296344;
        public static final int webview = 2131296346;
    }

    public static final class string {
        public static final int app_name = 2131427396;
        public static final int author_email = 2131427399;
        public static final int close = 2131427407;
        public static final int crash_preamble = 2131427465;
        public static final int crash_subject = 2131427466;
        public static final int crash_title = 2131427467;
        public static final int crashed = 2131427468;
        public static final int get_log_failed = 2131427476;
        public static final int getting_log = 2131427477;
        public static final int kilobytes_per_second = 2131427481;
        public static final int report = 2131427545;
        public static final int starting_email = 2131427559;
        public static final int text_button_cancel = 2131427563;
        public static final int text_button_cancel_verify = 2131427564;
        public static final int text_button_pause = 2131427565;
        public static final int text_button_resume = 2131427566;
        public static final int text_button_resume_cellular = 2131427567;
        public static final int text_button_wifi_settings = 2131427568;
        public static final int text_paused_cellular = 2131427569;
        public static final int text_paused_cellular_2 = 2131427570;
        public static final int text_validation_complete = 2131427571;
        public static final int text_validation_failed = 2131427572;
        public static final int text_verifying_download = 2131427573;
        public static final int time_remaining = 2131427575;
        public static final int unknown_version = 2131427576;
    }

    public static final class style {
        public static final int VideoFullScreen = 2131493169;
    }
}
