// Stand-in for the app's server: part of the small HTTP server that replaces it (see StandInServer).
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server: reads the file part of the multipart/form-data body
 * that the framework's MultipartUploader writes for upload.
 */
final class Multipart {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    record Part(String fileName, byte[] bytes) {
    }

    private Multipart() {
    }

    /** The first part that carries a file name, or null. */
    static Part filePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher m = FILE_NAME.matcher(headers);
            if (m.find()) {
                // the part's data ends with the CRLF before the next delimiter
                return new Part(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
