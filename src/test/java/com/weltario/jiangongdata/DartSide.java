/*
 * Plays the host and the Flutter side under Robolectric. Building the field starts MainActivity,
 * and each reply a handler sends lands in replies in order. idle runs the main-looper work the SDK
 * posts, so queued results are delivered. page and tap find and press controls on the latest shown
 * dialog. installApk points the application's sourceDir at a minimal APK holding a channel entry.
 */
package com.weltario.jiangongdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The host and the Dart side for the example and the tests: starts MainActivity and calls "ChannelAliLogin". */
final class DartSide {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final List<Object> replies = new ArrayList<>();

    /**
     * call idles after sending, so results posted through the main looper have arrived when it
     * returns, whereas send leaves them queued.
     */
    void call(String method, Object arguments) {
        send(method, arguments);
        idle();
    }

    void send(String method, Object arguments) {
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send("ChannelAliLogin", new MethodCall(method, arguments), replies::add);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login page that shows, or null. */
    static Dialog page() {
        Dialog page = ShadowDialog.getLatestDialog();
        return page != null && page.isShowing() ? page : null;
    }

    static void tap(Dialog page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws when no view carries the text; otherwise only the first match is clicked.
        found.get(0).performClick();
        idle();
    }

    /** Installs the app as an APK whose signing block holds the channel entry, as a channel writer leaves it. */
    static void installApk(Context app, String channel) throws Exception {
        byte[] value = ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8);
        // 12 counts the pair's 8-byte length and 4-byte id, and 24 counts the trailing 8-byte size
        // and 16-byte magic. For channel huawei the 20-byte value gives 56, and the buffer adds
        // the leading 8-byte size and the 22-byte end of central directory: 86 bytes.
        long blockSize = 12 + value.length + 24;
        ByteBuffer apk = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize);
        apk.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory offset points just past the magic, which is where a reader looks
        // for the signing block that ends there.
        int centralDirectory = apk.position();
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk.array());
        app.getApplicationInfo().sourceDir = file.getPath();
    }
}
