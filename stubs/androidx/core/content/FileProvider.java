// Stand-in for AndroidX core's FileProvider: content:// Uris for files under the roots that the provider's paths XML names.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * No attachInfo override: AndroidX throws SecurityException for an exported provider or one
 * without grantUriPermissions, which this stub never checks; it also rereads the paths XML on
 * every call instead of caching roots.
 */
public class FileProvider extends ContentProvider {
    /** The content Uri of a file that lies under one of the provider's roots. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return getRoots(context, authority).getUriForFile(file);
    }

    /**
     * The roots of the provider with this authority, read from the XML that its manifest entry
     * names under android.support.FILE_PROVIDER_PATHS.
     */
    static Roots getRoots(Context context, String authority) {
        Roots roots = new Roots(authority);
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        try (XmlResourceParser xml = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS")) {
            for (int type = xml.next(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // The external root is taken as the public directory of no type: the same folder as
                // getExternalStorageDirectory() on a device, and under Robolectric the one that
                // holds the public directories the app writes to.
                File base = switch (xml.getName()) {
                    case "external-path" -> Environment.getExternalStoragePublicDirectory("");
                    case "files-path" -> context.getFilesDir();
                    case "cache-path" -> context.getCacheDir();
                    // Other tags are skipped here, unlike AndroidX, which also maps root-path,
                    // external-files-path, external-cache-path and external-media-path.
                    default -> null;
                };
                String path = xml.getAttributeValue(null, "path");
                if (base != null) {
                    roots.dirs.put(xml.getAttributeValue(null, "name"),
                            (path == null ? base : new File(base, path)).getCanonicalFile());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("No readable paths for " + authority, e);
        }
        return roots;
    }

    private static boolean under(String path, String dir) {
        return path.equals(dir) || path.startsWith(dir.endsWith("/") ? dir : dir + "/");
    }

    /** Named root folders; a file's Uri is content://authority/name/path-below-the-root. */
    public static final class Roots {
        public final String authority;
        public final Map<String, File> dirs = new HashMap<>();

        Roots(String authority) {
            this.authority = authority;
        }

        /** The Uri of a file, which must lie under one of the roots. */
        public Uri getUriForFile(File file) {
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            Map.Entry<String, File> best = null;
            for (Map.Entry<String, File> root : dirs.entrySet()) {
                String dir = root.getValue().getPath();
                if (under(path, dir) && (best == null || dir.length() > best.getValue().getPath().length())) {
                    best = root;
                }
            }
            if (best == null) {
                throw new IllegalArgumentException("Not under any root: " + file);
            }
            String rest = path.substring(best.getValue().getPath().length()).replaceFirst("^/", "");
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(rest, "/")).build();
        }

        /** The file a Uri of getUriForFile(..) stands for. */
        File file(Uri uri) throws FileNotFoundException {
            String encoded = uri.getEncodedPath().substring(1);
            int slash = encoded.indexOf('/');
            File root = slash < 0 ? null : dirs.get(Uri.decode(encoded.substring(0, slash)));
            if (root == null) {
                // AndroidX throws IllegalArgumentException for an unknown root and
                // SecurityException for a path outside it; here both are FileNotFoundException,
                // and query returns null for them.
                throw new FileNotFoundException("Unknown root in " + uri);
            }
            try {
                File file = new File(root, Uri.decode(encoded.substring(slash + 1))).getCanonicalFile();
                if (under(file.getPath(), root.getPath())) {
                    return file;
                }
            } catch (IOException ignored) {
                // falls through to the error below
            }
            throw new FileNotFoundException("Outside its root: " + uri);
        }
    }

    private File file(Uri uri) throws FileNotFoundException {
        return getRoots(getContext(), uri.getAuthority()).file(uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** Display name and size, the columns a receiving app asks for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = file(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Unknown projection columns get null here, while AndroidX leaves them out of the
            // cursor.
            row[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? file.getName()
                    : OpenableColumns.SIZE.equals(columns[i]) ? (Object) file.length() : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX deletes the file and returns 1 or 0; this stub throws instead.
        throw new UnsupportedOperationException("No deletes");
    }
}
