/*
 * Copies a selection of media items into a folder the user picks. chooseFolder opens
 * FolderPickerDialog, shows a confirmation dialog, then hands the selection to one of two copy
 * routes chosen by the picker's isAllowedFolder flag. Whichever route runs, the number it reports
 * is added to the chosen Album's item count before the caller's callback receives the same number.
 */
package app.filemove;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.base.HostActivity;

import app.ads.Album;

import app.ui.AppUtils;
import app.ui.dialog.FolderPickerDialog;

import app.saf.SafUtilsKt;

import kotlin.Unit;

public abstract class FolderActions {

 /**
  * The activity is checked under the name "<this>", so it acts as the receiver. callback is only
  * invoked from inside the copy routes' completion handlers. It therefore fires only after a
  * folder has been picked and the confirmation dialog's callback has run.
  */
 public static final void chooseFolder(final HostActivity activity, final ArrayList selectedBeans, ArrayList allFolders, final Function1 callback) {
 Intrinsics.checkNotNullParameter(activity, "<this>");
 Intrinsics.checkNotNullParameter(selectedBeans, "selectedBeans");
 Intrinsics.checkNotNullParameter(allFolders, "allFolders");
 Intrinsics.checkNotNullParameter(callback, "callback");
 new FolderPickerDialog(activity, allFolders, true, new Function2() {
 @Override // kotlin.jvm.functions.Function2
 public Object invoke(Object obj, Object obj2) {
 invoke((Album) obj, ((Boolean) obj2).booleanValue());
 return Unit.INSTANCE;
 }

 public final void invoke(final Album folder, boolean isAllowedFolder) {
 Intrinsics.checkNotNullParameter(folder, "folder");
 final HostActivity hostActivity = activity;
 // For an allowed folder, runWithFolderAccess gates both the confirmation and the FileTransferTask
 // copy. Otherwise SafUtilsKt.startCopyTask does the copy after the same confirmation, with no
 // access gate before it.
 if (isAllowedFolder) {
 hostActivity.runWithFolderAccess(folder.getPath(), new Function0() {
 @Override // kotlin.jvm.functions.Function0
 public Object invoke() {
 call();
 return Unit.INSTANCE;
 }

 public final void call() {
 final HostActivity activity2 = activity;
 String string = activity2.getString(2131886181);
 Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
 // The message format takes the selection size and the folder name, read at the moment the
 // confirmation is built.
 String string2 = activity.getString(2131886200, Integer.valueOf(selectedBeans.size()), folder.getName());
 Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
 String string3 = activity.getString(2131886460);
 Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
 AppUtils.showAlertDialogWithCallback(activity2, string, string2, string3, new Function0() {
 @Override // kotlin.jvm.functions.Function0
 public Object invoke() {
 call();
 return Unit.INSTANCE;
 }

 public final void call() {
 FileTransferTask fileTransferTask = new FileTransferTask(activity, selectedBeans, folder.getPath(), new Function1() {
 @Override // kotlin.jvm.functions.Function1
 public Object invoke(Object obj) {
 invoke(((Number) obj).intValue());
 return Unit.INSTANCE;
 }

 public final void invoke(int i4) {
 // Adds the reported number to the folder's cached count, then forwards it unchanged. For example,
 // 10 items plus a report of 3 gives 13, and the caller receives 3.
 folder.setItemCount(folder.getItemCount() + i4);
 callback.invoke(Integer.valueOf(i4));
 }
 });
 // Constructing the task copies nothing; the work begins only when start() is called.
 fileTransferTask.start();
 }
 });
 }
 });
 } else {
 String string = hostActivity.getString(2131886181);
 Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
 String string2 = activity.getString(2131886200, Integer.valueOf(selectedBeans.size()), folder.getName());
 Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
 String string3 = activity.getString(2131886460);
 Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
 AppUtils.showAlertDialogWithCallback(hostActivity, string, string2, string3, new Function0() {
 @Override // kotlin.jvm.functions.Function0
 public Object invoke() {
 call();
 return Unit.INSTANCE;
 }

 public final void call() {
 SafUtilsKt.startCopyTask(activity, selectedBeans, folder.getPath(), new Function1() {
 @Override // kotlin.jvm.functions.Function1
 public Object invoke(Object obj) {
 invoke(((Number) obj).intValue());
 return Unit.INSTANCE;
 }

 public final void invoke(int i4) {
 // This is the same count update as on the FileTransferTask route, so the Album is adjusted the
 // same way whichever copy path ran.
 folder.setItemCount(folder.getItemCount() + i4);
 callback.invoke(Integer.valueOf(i4));
 }
 });
 }
 });
 }
 }
 });
 }
}
