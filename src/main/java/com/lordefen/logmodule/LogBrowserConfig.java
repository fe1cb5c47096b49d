package com.lordefen.logmodule;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import com.lordefen.logmodule.log.LogTag;

@Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\0 \u000b2\u00020\u0001:\u0002\u000b\fB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0005J\u0016\u0010\n\u001a\u0012\u0012\u0004\u0012\u00020\u00050\u0004j\b\u0012\u0004\u0012\u00020\u0005`\u0006R\u001e\u0010\u0003\u001a\u0012\u0012\u0004\u0012\u00020\u00050\u0004j\b\u0012\u0004\u0012\u00020\u0005`\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r", d2 = {"Lcom/lordefen/logmodule/LogBrowserConfig;", "", "()V", "tags", "Ljava/util/ArrayList;", "Lcom/lordefen/logmodule/log/LogTag;", "Lkotlin/collections/ArrayList;", "addTag", "", "tag", "getTags", "Companion", "Holder", "logmodule_release"}, k = 1, mv = {1, 1, 13})
public final class LogBrowserConfig {
  private final ArrayList<LogTag> tags = new ArrayList<>();
  
  public static final Companion Companion = new Companion(null);
  
  private LogBrowserConfig() {
    this.tags.add(LogTag.All.INSTANCE);
    this.tags.add(LogTag.Debug.INSTANCE);
    this.tags.add(LogTag.Info.INSTANCE);
    this.tags.add(LogTag.Error.INSTANCE);
    this.tags.add(LogTag.Warn.INSTANCE);
  }
  
  public LogBrowserConfig(DefaultConstructorMarker $constructor_marker) {
    this();
  }
  
  public final void addTag(@NotNull LogTag tag) {
    Intrinsics.checkParameterIsNotNull(tag, "tag");
    if (Intrinsics.areEqual(tag.getType(), "ALL") || 
      Intrinsics.areEqual(tag.getType(), "DEBUG") || 
      Intrinsics.areEqual(tag.getType(), "INFO"))
      return; 
    this.tags.add(tag);
  }
  
  @NotNull
  public final ArrayList<LogTag> getTags() {
    return this.tags;
  }
  
  @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005", d2 = {"Lcom/lordefen/logmodule/LogBrowserConfig$Companion;", "", "()V", "get", "Lcom/lordefen/logmodule/LogBrowserConfig;", "logmodule_release"}, k = 1, mv = {1, 1, 13})
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
    
    @NotNull
    public final LogBrowserConfig get() {
      return (new LogBrowserConfig.Holder()).getInstance();
    }
  }
  
  @Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/lordefen/logmodule/LogBrowserConfig$Holder;", "", "()V", "instance", "Lcom/lordefen/logmodule/LogBrowserConfig;", "getInstance", "()Lcom/lordefen/logmodule/LogBrowserConfig;", "logmodule_release"}, k = 1, mv = {1, 1, 13})
  private static final class Holder {
    @NotNull
    private static final LogBrowserConfig instance = new LogBrowserConfig(null);
    
    public Holder() {}
    
    @NotNull
    public final LogBrowserConfig getInstance() {
      return this.instance;
    }
  }
}
