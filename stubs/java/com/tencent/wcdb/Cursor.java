// Stand-in for WCDB, which is served only with Android native libraries: its cursor type, the
// platform cursor under WCDB's name (stubs/java/com/tencent/wcdb hands on to android.database.sqlite).
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
