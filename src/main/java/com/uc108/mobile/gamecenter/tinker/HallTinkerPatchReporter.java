/*
 * Each override lets Tinker's default handling run through super first. It then forwards one event
 * to HallTinkerReport, keeping from its arguments only a throwable, an error code, a file type,
 * the cost or the success flag.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;

/**
 * Tinker's patch-applying events (in the patch process), counted through HallTinkerReport.
 */
public class HallTinkerPatchReporter extends DefaultPatchReporter {

    public HallTinkerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        HallTinkerReport.onApplyPatchServiceStart();
    }

    @Override
    public void onPatchDexOptFail(File patchFile, File dexFile, String optDirectory, String dexName, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFile, optDirectory, dexName, t);
        // Only the throwable is forwarded; the patch, dex and directory details are dropped.
        HallTinkerReport.onApplyDexOptFail(t);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        // Any exception while applying the patch is reported as a crash of the apply step.
        HallTinkerReport.onApplyCrash(e);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        HallTinkerReport.onApplyInfoCorrupted();
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        HallTinkerReport.onApplyPackageCheckFail(errorCode);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        // Both outcomes are forwarded here, with the success flag and the time spent, unlike the
        // load reporter, which passes on only a successful load.
        HallTinkerReport.onApplied(cost, success);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        // The extraction target and file name are dropped; the file type tells which kind of file
        // failed.
        HallTinkerReport.onApplyExtractFail(fileType);
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        HallTinkerReport.onApplyVersionCheckFail();
    }
}
