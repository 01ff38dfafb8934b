/*
 * A read-only content provider that exposes one file, halo-update/pending.apk in the cache
 * directory, at URI path "/pending.apk" with the APK MIME type. openFile and query both go through
 * getPendingApk, which checks the path and that the file exists. Insert, update and delete change
 * nothing.
 */
package app.orchard.tv.lite;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;

public final class LiteUpdateProvider extends ContentProvider {
  public final File getPendingApk(Uri uri) {
    // Any other path, including a trailing slash or a query-only variant, throws
    // IllegalArgumentException.
    if (!Intrinsics.areEqual(uri.getPath(), "/pending.apk")) throw new IllegalArgumentException("Failed requirement.");
    Context context = getContext();
    if (context == null) throw new IllegalStateException("Required value was null.");
    File dir = new File(context.getCacheDir(), "halo-update");
    // The directory is created if missing, but the APK itself must already exist, or an
    // IllegalStateException follows.
    dir.mkdirs();
    File apk = new File(dir, "pending.apk");
    if (!apk.isFile()) throw new IllegalStateException("Check failed.");
    return apk;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    return "application/vnd.android.package-archive";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    return null;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    Intrinsics.checkNotNullParameter(uri, "uri");
    Intrinsics.checkNotNullParameter(mode, "mode");
    // Only plain "r" is accepted; "w", "rw" and even "rt" are rejected.
    if (!mode.equals("r")) throw new IllegalArgumentException("Failed requirement.");
    ParcelFileDescriptor fd = ParcelFileDescriptor.open(getPendingApk(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    Intrinsics.checkNotNullExpressionValue(fd, "open(...)");
    return fd;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    File apk = getPendingApk(uri);
    // A null projection defaults to the display name and size columns.
    if (projection == null) projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
    MatrixCursor result = new MatrixCursor(projection);
    Collection collection = new ArrayList(projection.length);
    for (String column : projection) {
      // Each requested column is filled in order. Display name is fixed, size is the file length,
      // and any other column is null: projection [size, _id] gives [length, null].
      collection.add(Intrinsics.areEqual(column, OpenableColumns.DISPLAY_NAME) ? "HaloTV-Lite.apk" : Intrinsics.areEqual(column, OpenableColumns.SIZE) ? Long.valueOf(apk.length()) : null);
    }
    // The cursor always holds exactly one row; a missing file throws before this point.
    result.addRow(collection.toArray(new Object[0]));
    return result;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    return 0;
  }
}
