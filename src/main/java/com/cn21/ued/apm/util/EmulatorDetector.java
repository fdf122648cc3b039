/*
 * Decides whether the app runs in an emulator. It first runs quick substring tests on
 * Build.FINGERPRINT and checks for Chinese characters in the model or fingerprint, and any hit
 * returns true at once. Otherwise it scores Build fields, one point per matching group, and checks
 * a list of emulator-only file paths, where any existing path returns true. The score is stored in
 * the static rating only when no path matched, so later calls skip both the scoring and the file
 * checks.
 */
package com.cn21.ued.apm.util;

import android.os.Build;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emulator Detect Utils
 * 1。根据build信息
 * 2。查找手机中是否存在模拟器配置文件
 */
public final class EmulatorDetector {
	/**
	 * Holds the score once computed; the result is true only when it exceeds 4, that is, when at
	 * least five groups matched.
	 */
	private static int rating = -1;// 模拟器特征计数，-1 表示尚未计算

	/**
	 * 根据硬件信息判断是否是模拟器
	 * 
	 * @return true 为模拟器
	 */
	public static boolean isEmulator() {
		boolean supported = false;

		if (Build.FINGERPRINT.contains("kltexx")) {
			return true;
		}
        if(Build.FINGERPRINT.contains("x86/x86")) {
            return true;
        }
        if(Build.FINGERPRINT.contains("MEmu/MEmu")) {
            return  true;
        }
        if(Build.FINGERPRINT.contains("nox/nox")) {
            return  true;
        }
		if(Build.FINGERPRINT.contains("vbox86p/vbox86p")) {
			return true;
		}
		// Any character in the range matched by containsChinese, in either field, is enough on its
		// own to report an emulator.
		if(containsChinese(Build.MODEL)||containsChinese(Build.FINGERPRINT)) {
			return true;
		}
        if(Build.FINGERPRINT.contains("vbox")){
			return  true;
		}
        //夜神模拟器
        if(Build.FINGERPRINT.contains("nox")&&Build.FINGERPRINT.contains("test-keys")) {
            return true;
        }
        //海马
        if(Build.FINGERPRINT.toLowerCase().contains("droid4x")){
            return true;
        }
        //天天模拟器
        if(Build.FINGERPRINT.contains("ttVM_Hdragon/ttVM_Hdragon")||Build.FINGERPRINT.contains("ttVM_monster")){
            return  true;
        }
        // Scoring runs only while rating is still negative, and each block below adds at most one
        // point however many of its alternatives match.
        if (rating < 0) {
            int _rating = 0;

            if ((Build.PRODUCT.equals("kltexx")) ||
                (Build.PRODUCT.equals("sdk")) ||
                (Build.PRODUCT.equals("google_sdk")) ||
                (Build.PRODUCT.equals("x86")) ||
                (Build.PRODUCT.equals("vbox86p")) ||
                (Build.PRODUCT.toLowerCase().equals("droid4x")) ||
                (Build.PRODUCT.equals("ttVM_Hdragon"))
            )
            {
            	_rating++;
            }

            if ((Build.HOST.toLowerCase().contains("mv-dev")) ||
                (Build.HOST.toLowerCase().contains("droid4x")) ||
                (Build.HOST.contains("ttvm")) ||
                (Build.HOST.contains("genymobile")) ||
                (Build.HOST.contains("ubuntu")))
            {
            	_rating++;
            }

            if ((Build.MANUFACTURER.toLowerCase().equals("xxandroid")) ||
                (Build.MANUFACTURER.equals("unknown")) ||
                (Build.MANUFACTURER.equals("Genymotion")) ||
                (Build.MANUFACTURER.equals("TiantianVM")) ||
                (Build.MANUFACTURER.toLowerCase().equals("mit"))
            )
            {
            	_rating++;
            }

            if ((Build.BRAND.equals("Microvirt")) ||
                (Build.BRAND.equals("generic")) ||
                (Build.BRAND.equals("x86")))
            {
            	_rating++;
            }
		if ((Build.DEVICE.equals("MEmu")) ||
                (Build.DEVICE.equals("generic")) ||
				(Build.DEVICE.equals("x86")) ||
				(Build.DEVICE.equals("vbox86p"))
			)
			{
			_rating++;
			}

			if ((Build.MODEL.equals("MEmu")) ||
                (Build.MODEL.equals("sdk")) ||
                (Build.MODEL.equals("google_sdk")) ||
                (Build.MODEL.toLowerCase().equals("droid4x")) ||
                (Build.MODEL.equals("TianTian")) ||
                (Build.MODEL.equals("Android-x86VMware Virtual Platform")) ||
                (Build.MODEL.equals("Android SDK built for x86")) ||
                (Build.MODEL.toLowerCase().contains("bluestacks")) ||
                (Build.MODEL.toLowerCase().contains("genymotion"))
            )
            {
	_rating++;
            }

            if ((Build.HARDWARE.equals("intel")) ||
                (Build.HARDWARE.equals("goldfish")) ||
                (Build.HARDWARE.equals("vbox86")) ||
                (Build.HARDWARE.equals("x86")) ||
                (Build.HARDWARE.equals("nox")))
            {
            	_rating++;
            }
            if ((Build.FINGERPRINT.contains("generic/MEmu")) ||
                (Build.FINGERPRINT.contains("generic/sdk/generic")) ||
                (Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")) ||
                (Build.FINGERPRINT.contains("generic/google_sdk/generic")) ||
                (Build.FINGERPRINT.contains("vbox86"))
	    )
            {
            	_rating++;
            }
            // This check and the test-keys check below score fingerprint hints the early returns
            // do not catch on their own, such as a fingerprint containing "nox" but neither
            // "nox/nox" nor "test-keys".
            if (Build.FINGERPRINT.contains("tiantian")||Build.FINGERPRINT.contains("nox")) {
				_rating++;
			}
			if (Build.FINGERPRINT.contains("test-keys")){
				_rating++;
			}
            // The file checks run after scoring; finding one returns true without storing the
            // score, so the whole scan repeats on the next call.
            boolean hasEmulatorPath = false;

            for (String path : emulatorPaths) {
                File file = new File(path);
                if (file.exists()) {
                    hasEmulatorPath = true;
                    break;
                }
            }

            if (hasEmulatorPath)
                return true;
            else
                rating = _rating;
        }

        // Example: PRODUCT "sdk", BRAND "generic", DEVICE "generic", MODEL "sdk" and HARDWARE
        // "goldfish" give 5 points and true; with only four of these the score is 4 and the result
        // is false.
        if (rating > 4) {
            supported = true;
        }

        return supported;
    }
	private static boolean containsChinese(String str) {

		// The range covers the CJK unified ideographs from U+4E00 to U+9FA5, and a single match
		// anywhere in str is enough.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find()) {

			return true;
		}
		return false;

	}

	/**
	 * 模拟器特有的系统文件路径（BlueStacks 的 bst* 程序以及 QEMU 的设备文件）
	 */
	private static String[] emulatorPaths = { "/system/bin/bstcmd_shim", "/system/bin/bstfolder_ctl",
			"/system/bin/bstfolderd", "/system/bin/bstshutdown", "/system/bin/bstshutdown_core", "/dev/socket/qemud",
			"/dev/qemu_pipe" };

}
