/*
 * Stand-in for Walle's channel reader: reads the channel written into the installed APK's APK
 * Signing Block, the entry with ID 0x71777777 that holds JSON with a "channel" value.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    /** The channel, or null when the APK, its signing block or the channel entry is absent. */
    public static String getChannel(Context context) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(context.getApplicationInfo().sourceDir));
            ByteBuffer apk = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = bytes.length - 22;
            while (apk.getInt(eocd) != 0x06054b50) eocd--;
            int centralDirectory = apk.getInt(eocd + 16);
            String magic = new String(bytes, centralDirectory - 16, 16, StandardCharsets.US_ASCII);
            if (!"APK Sig Block 42".equals(magic)) return null;
            apk.position(centralDirectory - (int) apk.getLong(centralDirectory - 24)).limit(centralDirectory - 24);
            while (apk.remaining() >= 12) {
                int length = (int) apk.getLong() - 4;
                int id = apk.getInt();
                String value = new String(bytes, apk.position(), length, StandardCharsets.UTF_8);
                apk.position(apk.position() + length);
                if (id == CHANNEL_ID) return new JSONObject(value).optString("channel", null);
            }
        } catch (Exception e) {
            // No readable APK, end of central directory or signing block: no channel.
        }
        return null;
    }
}
