package com.cn21.ued.apm.util;

import com.cn21.ued.apm.constants.UedApplicaionData;

/**
 * 开关门工具类
 *
 */
public final class TheDoor {
    
    /**
     * 门是否开
     * @return boolean
     */
	public static boolean isOpen() {
		return UedApplicaionData.isOpen;
	}
	
	
	/**
	 * 门开关设置
	 * 
	 * @param isOpen
	 */
	public static void setOpen(boolean isOpen) {
		// Stores the switch in global data, so later isOpen calls return the new value.
		UedApplicaionData.isOpen = isOpen;
	}
	
	/**
	 * 设置数据上传模式
	 * 
	 * @param mode
	 */
	public static void setDataUploadMode(int mode) {
		// The mode is stored as given, without any range check.
		UedApplicaionData.dataUploadStrategy = mode;
	}
}
