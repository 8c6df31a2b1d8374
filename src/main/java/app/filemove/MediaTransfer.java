/*
 * Moves selected media items into a folder the user picks, with two flows chosen by
 * AppUtils.isAtLeastAndroid11. On Android 11 and later it first builds a MediaStore content URI
 * for each item and requests write access. Only a RESULT_OK result opens the folder picker, and
 * the picker's flag then sends the move to FileMover or to SafUtilsKt.startMoveTask. Earlier
 * versions open the picker directly, gate on runWithFolderAccess and ask for confirmation before
 * FileMover runs. Every route adds the reported number to the chosen Album before calling back.
 */
package app.filemove;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.activity.result.ActivityResult;

import app.base.HostActivity;

import app.ads.Album;
import app.ads.MediaItem;

import app.ui.AppUtils;
import app.ui.dialog.FolderPickerDialog;

import app.saf.SafUtilsKt;

import kotlin.Unit;

public abstract class MediaTransfer {

 /**
  * callback receives the int reported by the move. It is never invoked when the write-access
  * result is not RESULT_OK, because that case does nothing further.
  */
 public static final void transferSelected(final HostActivity activity, final ArrayList selectedBeans, final ArrayList allFolders, final Function1 callback) {
 Uri mediaUri;
 Intrinsics.checkNotNullParameter(activity, "<this>");
 Intrinsics.checkNotNullParameter(selectedBeans, "selectedBeans");
 Intrinsics.checkNotNullParameter(allFolders, "allFolders");
 Intrinsics.checkNotNullParameter(callback, "callback");
 if (AppUtils.isAtLeastAndroid11(activity)) {
 ArrayList mediaUris = new ArrayList();
 Iterator it = selectedBeans.iterator();
 while (it.hasNext()) {
 MediaItem mediaItem = (MediaItem) it.next();
 // Any item that is not an image is addressed as a video. For example, an item with id 42 becomes
 // the Images or Video external content URI with 42 appended.
 if (mediaItem.isImage()) {
 mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
 } else {
 mediaUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
 }
 mediaUris.add(mediaUri);
 }
 // Ask for write access to the selected media before picking the target folder
 activity.requestWriteAccess(mediaUris, new Function1() {
 @Override // kotlin.jvm.functions.Function1
 public Object invoke(Object obj) {
 invoke((ActivityResult) obj);
 return Unit.INSTANCE;
 }

 public final void invoke(ActivityResult activityResult) {
 Intrinsics.checkNotNullParameter(activityResult, "activityResult");
 // Any other result code, such as a cancelled request, ends the flow here without a picker or a
 // callback.
 if (activityResult.getResultCode() == Activity.RESULT_OK) {
 new FolderPickerDialog(activity, allFolders, false, new Function2() {
 @Override // kotlin.jvm.functions.Function2
 public Object invoke(Object obj, Object obj2) {
 invoke((Album) obj, ((Boolean) obj2).booleanValue());
 return Unit.INSTANCE;
 }

 public final void invoke(final Album folder, boolean isAllowedFolder) {
 Intrinsics.checkNotNullParameter(folder, "folder");
 // This route shows no confirmation dialog: the picker choice goes straight to FileMover, or
 // otherwise to the SAF move task.
 if (isAllowedFolder) {
 new FileMover(activity, selectedBeans, folder.getPath(), new Function1() {
 @Override // kotlin.jvm.functions.Function1
 public Object invoke(Object obj) {
 invoke(((Number) obj).intValue());
 return Unit.INSTANCE;
 }

 public final void invoke(int i4) {
 // For example, a folder showing 10 items with a report of 3 becomes 13, and the caller gets 3.
 folder.setItemCount(folder.getItemCount() + i4);
 callback.invoke(Integer.valueOf(i4));
 }
 }).startMoving();
 } else {
 SafUtilsKt.startMoveTask(activity, selectedBeans, folder.getPath(), new Function1() {
 @Override // kotlin.jvm.functions.Function1
 public Object invoke(Object obj) {
 invoke(((Number) obj).intValue());
 return Unit.INSTANCE;
 }

 public final void invoke(int i4) {
 folder.setItemCount(folder.getItemCount() + i4);
 callback.invoke(Integer.valueOf(i4));
 }
 });
 }
 }
 });
 }
 }
 });
 // Returning here stops the pre-Android-11 flow below from opening a second picker.
 return;
 }
 // In this flow isAllowedFolder is not read, so every chosen folder goes through
 // runWithFolderAccess, the confirmation dialog and FileMover.
 new FolderPickerDialog(activity, allFolders, false, new Function2() {
 @Override // kotlin.jvm.functions.Function2
 public Object invoke(Object obj, Object obj2) {
 invoke((Album) obj, ((Boolean) obj2).booleanValue());
 return Unit.INSTANCE;
 }

 public final void invoke(final Album folder, boolean isAllowedFolder) {
 Intrinsics.checkNotNullParameter(folder, "folder");
 final HostActivity hostActivity = activity;
 hostActivity.runWithFolderAccess(folder.getPath(), new Function0() {
 @Override // kotlin.jvm.functions.Function0
 public Object invoke() {
 call();
 return Unit.INSTANCE;
 }

 public final void call() {
 final HostActivity activity2 = activity;
 String string = activity2.getString(2131886282);
 Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
 // The message is formatted with the selection size and the folder name at the moment the dialog
 // is built.
 String string2 = activity.getString(2131886203, Integer.valueOf(selectedBeans.size()), folder.getName());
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
 // FileMover does nothing on construction; startMoving is chained directly onto it so the move
 // starts right after confirmation.
 new FileMover(activity, selectedBeans, folder.getPath(), new Function1() {
 @Override // kotlin.jvm.functions.Function1
 public Object invoke(Object obj) {
 invoke(((Number) obj).intValue());
 return Unit.INSTANCE;
 }

 public final void invoke(int i4) {
 folder.setItemCount(folder.getItemCount() + i4);
 callback.invoke(Integer.valueOf(i4));
 }
 }).startMoving();
 }
 });
 }
 });
 }
 });
 }
}
