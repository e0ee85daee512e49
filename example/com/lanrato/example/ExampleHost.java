package com.lanrato.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.lanrato.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the example game under Robolectric against the stand-in server on loopback:
 * init, login, role report, ids, tool bar, exit dialog, then the activity's end. Prints what each
 * listener receives ("[example] ..."). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void start() throws Exception {
        prepare();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();

        if (await(game, "InitListener.", 1, 30)) {
            pause(2);
            // Count the login calls already recorded, so the wait below needs one more than before
            // and an earlier call cannot satisfy it.
            int logins = game.events("LoginListener.").size();
            game.login("example-custom-data");
            await(game, "LoginListener.", logins + 1, 30);
            game.setGameUserInfo();
            game.ids();
            game.showToolBar();
            pause(1);
            game.exitGame();
            pause(1);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("[example] exit dialog shown: " + (dialog != null && dialog.isShowing()));
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // This runs even when init never reported, so the SDK always sees pause, stop and destroy.
        controller.pause().stop().destroy();
        pause(1);
        System.out.println("[example] done: " + game.events.size() + " listener calls");
    }

    /**
     * What the device gives an installed game: a signing certificate for its package (the SDK
     * hashes it), and the stand-in server on loopback. Tests call it before they start the game.
     */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("example-game-signing-certificate".getBytes())};
        StandInServer.start(app);
    }

    /**
     * Runs the main looper until there are at least count listener calls with the prefix; false
     * after the timeout.
     */
    public static boolean await(GameActivity game, String prefix, int count, int seconds) throws InterruptedException {
        // About 20 ms per round, so 30 seconds gives 1500 polls. Idling before the check runs
        // callbacks already posted to the main looper.
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (game.events(prefix).size() >= count) {
                return true;
            }
            Thread.sleep(20);
        }
        System.out.println("[example] no " + prefix + " call within " + seconds + " s");
        return false;
    }

    /** Lets the given seconds pass on the main looper's clock, answering what arrives meanwhile. */
    public static void pause(int seconds) throws InterruptedException {
        // Each round moves the looper clock 100 ms, so 2 seconds is 20 rounds. The real 20 ms
        // sleep lets other threads post their replies.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
