package com.lordefen.livemodule.ui;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0012\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u000e\n\u0002\b\u0004\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0007\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\b\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\t\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\n"}, d2 = {"ID_AUCTION_ICON", "", "ID_BTN", "ID_CONTAINER", "ID_IMAGE", "LEVEL_HOUR", "", "LEVEL_MINUTE", "LEVEL_SECOND", "LEVEL_ZERO", "livemodule_release"}, k = 2, mv = {1, 1, 13})
public final class UiConstants {
    public static final int ID_AUCTION_ICON = 1;
    public static final int ID_BTN = 2;
    public static final int ID_CONTAINER = 5;
    public static final int ID_IMAGE = 4;
    @NotNull
    public static final String LEVEL_ZERO = "0";
    @NotNull
    public static final String LEVEL_HOUR = "1";
    @NotNull
    public static final String LEVEL_MINUTE = "2";
    @NotNull
    public static final String LEVEL_SECOND = "3";
}
