/*
 * Collects the choices for one appointment booking: hospital, department, doctor, patient and a
 * schedule for one of two flows. isRegisterOk checks the first flow's schedule (selectedSch), and
 * isRegisterOk2 checks the second flow's (selectedResource2 and selectedSch2). Both also need
 * hospital, doctor, department and patient. Setter overloads that take a PrefsStore also write the
 * choice to stored preferences through AppHelper.
 */
package com.zalvafen.vhealth.domain;

import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util2.AppHelper;

import java.io.Serializable;

/**
 * 预约挂号模型，包括医院、科室、医生、排班信息和就诊人
 */
public class Register implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String REGISTERMODEL = "registerMODEL";
	public static final String HOSPITALMODEL = "hospital";
	public static final String DOCTORMODEL = "Doctormodel";
	public static final String DEPARTMENTMODEL = "department";
	public static final String DOCTORRESOUCE = "DoctorResouce";
	private Hospital hospital;
	private Doctor doctor;// 医生
	private Department department;// 科室
	//挂号模式新版医院医生排班
	private DoctorResouce2 selectedResource2;
	private ResourceSch2 selectedSch2;//选择的排班
	public DoctorResouce2 getSelectedResource2() {
		return selectedResource2;
	}

	public void setSelectedResource2(DoctorResouce2 selectedResource2) {
		this.selectedResource2 = selectedResource2;
	}

	public ResourceSch2 getSelectedSch2() {
		return selectedSch2;
	}

	public void setSelectedSch2(ResourceSch2 selectedSch2) {
		this.selectedSch2 = selectedSch2;
	}

	
	/**
	 * Returns true only when all six references are non-null. Otherwise it logs one line for each
	 * null field and returns false; a missing patient alone, for example, gives one log line and
	 * false. selectedSch and isSearch are not looked at.
	 */
	public boolean isRegisterOk2(){
		boolean flag = hospital == null || doctor == null || department == null
				|| selectedResource2 == null || selectedSch2 == null || selectPatient == null;
		if (flag) {
			if (hospital == null) {
				LogUtils.info("hospital为空");
			}
			if (doctor == null) {
				LogUtils.info("doctor为空");
			}
			if (department == null) {
				LogUtils.info("department为空");
			}
			if (selectedResource2 == null) {
				LogUtils.info("selectedResource2为空");
			}
			if (selectedSch2 == null) {
				LogUtils.info("selectedSch2为空");
			}
			if (selectPatient == null) {
				LogUtils.info("selectPatient为空");
			}
		}
		return !flag;
	}
	
	private ResourceSch selectedSch;// 选择的排班
	/** 就诊人对象 */
	private Patient selectPatient;
	private boolean isSearch;// 是否搜索
	
	/**
	 * Same pattern with five references; the second flow's selectedResource2 and selectedSch2 are
	 * ignored, so a selection made only for that flow fails here.
	 */
	public boolean isRegisterOk() {
		boolean flag = hospital == null || doctor == null || department == null
				|| selectedSch == null || selectPatient == null;
		if (flag) {
			if (hospital == null) {
				LogUtils.info("hospital为空");
			}
			if (doctor == null) {
				LogUtils.info("doctor为空");
			}
			if (department == null) {
				LogUtils.info("department为空");
			}
			if (selectedSch == null) {
				LogUtils.info("selectedSch为空");
			}
			if (selectPatient == null) {
				LogUtils.info("selectPatient为空");
			}
		}
		return !flag;
	}

	public Patient getSelectPatient() {
		return selectPatient;
	}

	public void setSelectPatient(Patient selectPatient) {
		this.selectPatient = selectPatient;
	}

	public ResourceSch getSelectedSch() {
		return selectedSch;
	}

	public void setSelectedSch(ResourceSch selectedSch) {
		this.selectedSch = selectedSch;
	}

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public Hospital getHospital() {
		return hospital;
	}

	public Department getDepartment() {
		return department;
	}

	/**
	 * Sets the field only; nothing is written to preferences.
	 */
	public void setHospital(Hospital hospital) {
		this.hospital = hospital;
	}

	/**
	 * clearCache runs before saveHospitalCache, so whatever that call clears is gone before the
	 * new hospital is written.
	 */
	public void setHospital(Hospital hospital, PrefsStore prefsstore) {
		this.hospital = hospital;
		AppHelper.clearCache(prefsstore, 0);
		AppHelper.saveHospitalCache(prefsstore, hospital, 0);
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	/**
	 * Saves the doctor without clearing any other cache.
	 */
	public void setDoctor(Doctor doctor, PrefsStore prefsstore) {
		this.doctor = doctor;
		AppHelper.saveDoctorCache(prefsstore, doctor, 0);
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	/**
	 * Saves the department and then clears the stored doctor, but the in-memory doctor field keeps
	 * its value.
	 */
	public void setDepartment(Department department, PrefsStore prefsstore) {
		this.department = department;
		AppHelper.saveDepartmentCache(prefsstore, department, 0);
		AppHelper.clearDoctorCache(prefsstore, 0);
	}

}
