/*
 * Builds a FaceConsultationDoctor from six strings through its setters, in one static call.
 */
package com.zalvafen.vhealth.module.homepage.util;

import com.zalvafen.vhealth.domain.faceconsultation.FaceConsultationDoctor;

public class DoctorFactory {

    /**
     * Values are copied with no checks, so nulls or empty strings reach the doctor unchanged; note
     * that departmentName comes before title in the parameter list.
     */
    public static FaceConsultationDoctor createDoctor(String photo, String name, String departmentName, String title, String hospitalName, String standardDoctorId) {
        FaceConsultationDoctor doctor = new FaceConsultationDoctor();
        doctor.setPhoto(photo);
        doctor.setName(name);
        doctor.setTitle(title);
        doctor.setDepartmentName(departmentName);
        doctor.setHospitalName(hospitalName);
        doctor.setStandardDoctorId(standardDoctorId);
        return doctor;
    }
}
