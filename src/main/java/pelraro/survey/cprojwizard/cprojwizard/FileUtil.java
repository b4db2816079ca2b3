/*
 * Moves file content between content URIs, temporary files and app storage. from copies a URI into
 * a temporary file named after the URI's display name by calling getFileName, splitFileName,
 * rename and copy in that order. readTextFromUri splits text or CSV lines into coordinate columns,
 * and copyUri, writeUri, writeUriExcel and the convertToRecentList methods write content out. Only
 * from and readTextFromUri throw IOException. The other methods report failure through returned
 * strings, printed stack traces or silence.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Objects;

public class FileUtil {

    private static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    public static File from(Context context, Uri uri) throws IOException {
        // If this stream is null, the check below skips the copy and leaves the temporary file
        // empty.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        String fileName = localFileName(context, uri);
        String[] splitName = splitFileName(fileName);

        //copy the uri content into a temporary file carrying the original name
        File tempFile = File.createTempFile("tmp" + splitName[0], splitName[1]);
        // After rename, tempFile names <tmpdir>/pts.csv. The stream below opens that path, so the
        // content lands under the original name even if renameTo failed.
        tempFile = rename(tempFile, fileName);
        // The file is deleted only when the VM exits, so callers must use it before then.
        tempFile.deleteOnExit();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null) {
                copy(inputStream, out);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return tempFile;
    }

    /**
     * Splits at the last dot, so only the final extension is separated: "data.v2.csv" gives
     * "data.v2" and ".csv", and a name with no dot gives the whole name and "".
     */
    private static String[] splitFileName(String fileName) {
        String name = fileName;
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            name = fileName.substring(0, i);
            extension = fileName.substring(i);
        }

        return new String[]{name, extension};
    }

    /**
     * For content URIs this uses the provider's DISPLAY_NAME. If the scheme differs, the cursor is
     * empty or the lookup throws, it falls back to the text after the last separator in the URI
     * path, so "/storage/x/pts.csv" gives "pts.csv".
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null)
                    cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    //name of the uri's file without any directory part
    private static String localFileName(Context context, Uri uri) {
        return new File(getFileName(context, uri)).getName();
    }

    /**
     * Returns the new File even when renameTo fails, so the caller always gets the intended path.
     */
    private static File rename(File file, String newName) {
        File newFile = new File(file.getParent(), newName);
        if (!newFile.equals(file)) {
            // Any existing file with the target name is deleted first, so the rename does not
            // collide with it.
            if (newFile.exists() && newFile.delete()) {
                Log.d("FileUtil", "Delete old " + newName + " file");
            }
            if (file.renameTo(newFile)) {
                Log.d("FileUtil", "Rename file to " + newName);
            }
        }
        return newFile;
    }

    /**
     * Copies in 4 KiB chunks until read returns -1 and returns the byte count. Neither stream is
     * closed here; the caller closes them.
     */
    private static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    //for txt and csv
    public static String[] readTextFromUri(Context ctx, Uri uri) throws IOException {
        // Returns four strings: the whole text with a newline after each line, then the first,
        // second and third fields of the parsed lines, each joined by newlines and trimmed. A line
        // containing "__" that does not start with it is split on "__"; otherwise a line with a
        // comma is split on commas; any other line reaches only the whole text. For example, "1,
        // 2, 3" adds 1, 2 and 3 to x, y and z.
        StringBuilder allText = new StringBuilder();
        StringBuilder x = new StringBuilder();
        StringBuilder y = new StringBuilder();
        StringBuilder z = new StringBuilder();
        try (InputStream inputStream =
                     ctx.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                allText.append(line+"\n");
                if (line.contains("__") && !line.startsWith("__") && !line.startsWith("__")) {
                    // Limit -1 keeps trailing empty fields. A line containing the separator always
                    // yields at least two cells, so cell[1] exists, and any fields after the third
                    // are ignored.
                    String[] cell = line.split("__", -1);
                    x.append(cell[0].trim() + "\n");
                    y.append(cell[1].trim() + "\n");
                    if (cell.length > 2)
                        z.append(cell[2].trim() + "\n");
                }else if (line.contains(",")) {
                    String[] cell = line.split(",", -1);
                    x.append(cell[0].trim() + "\n");
                    y.append(cell[1].trim() + "\n");
                    if (cell.length > 2)
                        z.append(cell[2].trim() + "\n");
                }
            }
        }
        return new String [] {allText.toString(),x.toString().trim(),y.toString().trim(),z.toString().trim()};
    }

    /**
     * Streams inUri into trgUri through a 1 KiB buffer. A return inside finally replaces the
     * earlier result, so a failure closing the input gives "not successful" even after a full
     * copy, and a failure closing the output gives that exception's message.
     */
    public static String copyUri(Context context, Uri inUri, Uri trgUri) {
        InputStream is = null;
        OutputStream os = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            is = contentResolver.openInputStream(inUri);
            os = contentResolver.openOutputStream(trgUri);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            return "successful";
        } catch (IOException e) {
            return "not successful";
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                return "not successful";
            }
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
                return e.getMessage();
            }
        }
    }

    /**
     * Opens the target in mode "w" and writes the bytes in the default charset. Errors are printed
     * and swallowed, so the caller is not told whether the write happened.
     */
    public static void writeUri(Activity act, Uri uri, String content) {
        try {
            ParcelFileDescriptor pfd = act.getContentResolver().
                    openFileDescriptor(uri, "w");
            FileOutputStream fileOutputStream = new FileOutputStream(
                    pfd.getFileDescriptor());
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
            pfd.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //writes the data to a file in filesPath named like the uri's file
    public static String convertToRecentListTxt(Activity ctx, Uri uri, String filesPath, String data) {
        // For filesPath "/files" and a URI named "pts.csv", this writes to and returns
        // "/files/pts.csv", overwriting any file there. The status from WriteFile is not passed
        // on.
        String path;
        String fileName = localFileName(ctx, uri);
        path = filesPath + "/" + fileName;  //internal storage
        WriteFile(path, data);
        return path;
    }

    //writes the "__" separated lines as an excel sheet to the uri
    public static String writeUriExcel(Activity act, Uri uri, String content) {
        // Each input line becomes the row at the same index. A line with "__" fills columns 0, 1,
        // 2 and so on, while a line without it leaves its row empty, so "E__N\n10__20" fills rows
        // 0 and 1 with two cells each. Any exception returns "Not saved".
        try {
            String[] data = {content};
            if (content.contains("\n"))
                data = content.split("\n");
            excel sheet = new excel();
            sheet.initialise("coordinates");
            String[] cell;
            for (int i = 0; i < data.length; i++) {
                sheet.row(i);
                if (data[i].contains("__")) {
                    // split without a limit drops trailing empty fields, so "a__b__" gives two
                    // cells.
                    cell = data[i].split("__");
                    for (int j = 0; j < cell.length; j++) {
                        sheet.cell(cell[j], j);
                    }
                }
            }

            ParcelFileDescriptor pfd = act.getContentResolver().
                    openFileDescriptor(uri, "w");
            sheet.saveUri(pfd);
            return "saved";
        } catch (Exception e) {
            return "Not saved";
        }
    }

    //saves the data as an .xls file in filesPath; returns the path with the uri's file name
    public static String convertToRecentListExcel(Activity ctx, Uri uri, String filesPath, String content) {
        String path;
        String fileName = localFileName(ctx, uri);

        path = filesPath + "/" + fileName;//internal storage
        try {
            String[] data = {content};
            if (content.contains("\n"))
                data = content.split("\n");

            excel sheet = new excel();
            sheet.initialise("coordinates");
            String[] cell;

            // The extension is replaced by .xls, so "pts.csv" in "/files" is saved as
            // "/files/pts.xls".
            String xlsPath = filesPath + "/" + splitFileName(fileName)[0] + ".xls";
            File file = new File(xlsPath);
            for (int i = 0; i < data.length; i++) {
                sheet.row(i);
                if (data[i].contains("__")) {
                    cell = data[i].split("__");
                    for (int j = 0; j < cell.length; j++) {
                        sheet.cell(cell[j], j);
                    }
                }
            }

            sheet.save(file);
        } catch (Exception e) {
        }
        // Exceptions were ignored above, so path is returned whether or not the sheet was saved.
        return path;
    }

    /**
     * Creates or truncates filePath, writes the bytes in the default charset, and returns "Saved"
     * or, on an IOException, "Not saved".
     */
    private static String WriteFile(String filePath, String content) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
            return "Saved";
        } catch (IOException e) {
            return "Not saved";
        }
    }
}
