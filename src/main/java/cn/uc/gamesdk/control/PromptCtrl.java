/*
 * Shows and hides the login-progress and welcome prompts of the auto-login flow through
 * PromptDisplay. A loading prompt from startGameLoginPrompt or startUCLoginPrompt is expected
 * first. The changeToWelcome methods then replace it only while GameConfig2.loginFlowEnded is
 * false, and the startWelcome methods show a welcome without that check. Every welcome schedules
 * its own one-shot Timer that calls hidePrompt after WELCOME_DELAY_SECS. All methods are static
 * synchronized, so they share the class lock and their PromptDisplay calls never interleave.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.ui.prompt.PromptDisplay;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class PromptCtrl {
    private static final String PROMPT_TAG = "PromptCtrl";

    // 显示欢迎语的持续时间
    private static final int WELCOME_DELAY_SECS = 2;

    // 登录提示语
    private static final String WELCOME_MSG = "亲爱的九游玩家，欢迎回来";
    private static final String LOGGING_IN_MSG = "登录中...";
    private static final String WELCOME_SUFFIX = "， 欢迎回来";

    // 启动老账号登录的提示
    public synchronized static void startGameLoginPrompt() {

        Logger.debug(PROMPT_TAG, "startGameLoginPrompt",
                "自动登录流程中，老账号登录中");

        PromptDisplay.show(LOGGING_IN_MSG, false);
        Logger.statEvent("tips_login_loading_t", "", "");
    }

    public synchronized static void startUCLoginPrompt(String accountName) {

        Logger.debug(PROMPT_TAG, "startUCLoginPrompt",
                "自动登录流程中，UC账号登录中，登录的uc账号为" + accountName);

        // The account name goes through StringUtils.truncate with limit 7 and marker "..." before
        // the loading text is joined on with ", ".
        String prompt = StringUtils.truncate(accountName, 7, "...") + ", "
                + LOGGING_IN_MSG;

        PromptDisplay.show(prompt, false);
        Logger.statEvent("tips_login_loading_t", "", "");
    }

    public synchronized static void changeToWelcomeMsgForGame() {

        Logger.debug(PROMPT_TAG, "changeToWelcomeMsgForGame",
                "游戏老账号登录成功");

        // The welcome is swapped in only while the login flow is still running. Once
        // GameConfig2.loginFlowEnded is true, the call is logged as misused and nothing is shown
        // or scheduled.
        if (false == GameConfig2.loginFlowEnded) {
            String prompt = WELCOME_MSG;
            PromptDisplay.show(prompt);

            // A fresh Timer is made per call; its task hides the prompt after 2000 ms and then
            // cancels the Timer so its background thread ends. A second welcome within that window
            // gets its own Timer, and whichever fires first dismisses whatever prompt is showing.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hidePrompt();
                    timer.cancel();
                }

            }, WELCOME_DELAY_SECS * 1000);
        } else {
            Logger.warn(PROMPT_TAG, "changeToWelcomeMsgForGame",
                    "changeToWelcomeMsgForGame 方法错误调用，该方法必须在自动登录过程中调用，且必须先调用startGameLoginPrompt方法");
        }
    }

    public synchronized static void changeToWelcomeMsgForUC(String accountName) {

        Logger.debug(PROMPT_TAG, "changeToWelcomeMsgForUC", "UC 账号（" + accountName
                + "）登录成功");

        // Same guard as changeToWelcomeMsgForGame; the text is the truncated account name followed
        // by WELCOME_SUFFIX.
        if (false == GameConfig2.loginFlowEnded) {
            String prompt = StringUtils.truncate(accountName, 7, "...") + WELCOME_SUFFIX;

            PromptDisplay.show(prompt);

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hidePrompt();
                    timer.cancel();
                }
            }, WELCOME_DELAY_SECS * 1000);
        } else {
            Logger.warn(PROMPT_TAG, "changeToWelcomeMsgForUC",
                    "changeToWelcomeMsgForUC 方法错误调用，该方法必须在自动登录过程中调用，且必须先调用startUCLoginPrompt方法");
        }
    }

    // 自动登录完成的提示
    public synchronized static void startWelcomeMsgForGame() {

        Logger.debug(PROMPT_TAG, "startWelcomeMsgForGame", "老账号登录成功 ");

        String prompt = WELCOME_MSG;

        // Unlike the changeToWelcome methods, this path has no loginFlowEnded check, and it
        // records the tips_welcome_t stat event before scheduling the hide.
        PromptDisplay.show(prompt, true);

        Logger.statEvent("tips_welcome_t", "", "");

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hidePrompt();
                timer.cancel();
            }
        }, WELCOME_DELAY_SECS * 1000);

    }

    public synchronized static void startWelcomeMsgForUC(String accountName) {

        Logger.debug(PROMPT_TAG, "startWelcomeMsgForUC", "登录成功，登录的UC账户为 "
                + accountName);

        String prompt = StringUtils.truncate(accountName, 7, "...") + WELCOME_SUFFIX;

        PromptDisplay.show(prompt, true);
        Logger.statEvent("tips_welcome_t", "", "");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                hidePrompt();
                timer.cancel();
            }
        }, WELCOME_DELAY_SECS * 1000);
    }

    /**
     * Also called from the Timer threads; because it is synchronized, it waits on the class lock
     * for any show call in progress.
     */
    public synchronized static void hidePrompt() {

        PromptDisplay.dismiss();
    }

}
