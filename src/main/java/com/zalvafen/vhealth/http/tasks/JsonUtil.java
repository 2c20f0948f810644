/*
 * Turns the server's JSON replies into the app's domain beans. A few readers copy keys by hand
 * with optString and optInt, so a missing key gives "" or 0 instead of failing; the rest go
 * through the private listOf and objectOf helpers, which hand each object to Gson and drop what
 * does not fit. Three hand-written list readers first check resultCode "0000" and otherwise give
 * an empty list. The wallet reader also formats dates, amounts and status text for display. No
 * reader keeps state between calls, so the shared instance only serves as an entry point.
 */
package com.zalvafen.vhealth.http.tasks;

import android.util.Log;

import com.google.gson.Gson;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.CouponProduct;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.DepartmentForV3;
import com.zalvafen.vhealth.domain.DiseaseForV3;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Eproduct;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.MobileWaiting;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.domain.TogetherOpResource;
import com.zalvafen.vhealth.domain.UrgentOpResource;
import com.zalvafen.vhealth.domain.WaitingHospital;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.UrgentRecord;
import com.zalvafen.vhealth.domain.WalletChargeOrPay;
import com.zalvafen.vhealth.util2.DecimalUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import java.util.ArrayList;
import java.util.List;

import com.zalvafen.vhealth.business.im.Message;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    private static JsonUtil jsonUtil;

    private JsonUtil() {
	}

    /**
     * Creates the instance on the first call and hands that same one back on later calls.
     */
    public static JsonUtil getInstance() {
		if (jsonUtil == null) {
			jsonUtil = new JsonUtil();
		}
		return jsonUtil;
	}

    /**
     * Copies each key of one hospital object by hand. Numeric keys go through optInt and
     * String.valueOf, so a missing or non-numeric cityId is stored as "0"; text keys use optString
     * and become "" when missing. provinceId is not read from the object but is set on every
     * department. A null object, or a department entry that is not an object, throws inside the
     * try and makes the whole result null.
     */
    public Hospital jsonToHospital(JSONObject jsonObject, String provinceId) {
		Hospital hospital = null;
		try {
            hospital = new Hospital();
            hospital.setHospitalId(jsonObject.optInt("hospitalId"));
            hospital.setCityId(String.valueOf(jsonObject.optInt("cityId")));
            hospital.setAreaId(String.valueOf(jsonObject.optInt("areaId")));
            hospital.setAddress(jsonObject.optString("address"));
            hospital.setFax(jsonObject.optString("fax"));
            hospital.setGrade(jsonObject.optString("grade"));
            hospital.setHospitalName(jsonObject.optString("hospitalName"));
            hospital.setIntro(jsonObject.optString("intro"));
            hospital.setLargePhoto(jsonObject.optString("largePhoto"));
            hospital.setLetOutTime(jsonObject.optString("letOutTime"));
            hospital.setLevel(jsonObject.optString("level"));
            hospital.setLogoPhoto(jsonObject.optString("logoPhoto"));
            hospital.setMajorDept(jsonObject.optString("majorDept"));
            hospital.setPhoto(jsonObject.optString("photo"));
            hospital.setTelephone(jsonObject.optString("telephone"));
            hospital.setTicketPlace(jsonObject.optString("ticketPlace"));
            hospital.setTrafficGuide(jsonObject.optString("trafficGuide"));
            hospital.setWebsite(jsonObject.optString("website"));
            hospital.setZipCode(jsonObject.optString("zipCode"));
            // These flags are read as numbers and then kept as text, so "1" and 1 in the reply
            // both end up as "1".
            hospital.setLetOutDay(String.valueOf(jsonObject.optInt("letOutDay")));
            hospital.setIsRecommend(String.valueOf(jsonObject.optInt("isRecommend")));
            hospital.setIsProLevel(String.valueOf(jsonObject.optInt("isProLevel")));
            hospital.setIsNeedCard(String.valueOf(jsonObject.optInt("isNeedCard")));
            hospital.setIsSigned(String.valueOf(jsonObject.optInt("isSigned")));
            hospital.setServiceTag(jsonObject.optString("serviceTag"));
            hospital.setStatus(String.valueOf(jsonObject.optInt("status")));
            hospital.setTotalDoc(String.valueOf(jsonObject.optInt("totalDoc")));
            // 纬度
            hospital.setLatitude(jsonObject.optString("latitude"));
            // 经度
            hospital.setLongitude(jsonObject.optString("longitude"));
            // 温馨提示
            hospital.setHospNotice(jsonObject.optString("hospNotice"));
            // 就诊指南
            hospital.setGuide(jsonObject.optString("guide"));
            hospital.setLetOutHour(jsonObject.optString("letOutHour"));
			// 医院收藏id
            hospital.setFavId(jsonObject.optString("favId"));
            // From here on the fields keep the reply's text form, so a JSON number 2 is stored as
            // "2".
            hospital.setIsTogather(jsonObject.optString("isTogather"));
            hospital.setIsUrgent(jsonObject.optString("isUrgent"));
            hospital.setServiceCharge(jsonObject.optString("serviceCharge"));
            hospital.setDistance(jsonObject.optString("distance"));
            hospital.setHospitalEnvironment(jsonObject.optString("hospitalEnvironment"));
            hospital.setWaitingTime(jsonObject.optString("waitingTime"));
            hospital.setReviewScore(jsonObject.optString("reviewScore"));
            hospital.setIsNeedPayType(jsonObject.optString("isNeedPayType"));
            hospital.setTotalDep(jsonObject.optString("totalDep"));
            // departments stays null on the hospital when the key is missing, and becomes an empty
            // list when the array is empty.
            JSONArray departmentsArray = jsonObject.optJSONArray("departments");
			if (departmentsArray != null) {
				List<Department> departments = new ArrayList<Department>();
				hospital.setDepartments(departments);
				for (int j = 0; j < departmentsArray.length(); j++) {
					Department department = new Department();
					departments.add(department);
					// optJSONObject gives null for an entry that is not an object, and the next
					// line then throws into the catch below.
					JSONObject departmentJson = departmentsArray.optJSONObject(j);
                    department.setDepartmentId(departmentJson.optInt("departmentId"));
                    department.setHospitalId(departmentJson.optInt("hospitalId"));
                    department.setDepartmentName(departmentJson.optString("departmentName"));
                    department.setProvinceId(provinceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
		}

        return hospital;
    }

    /**
     * Null input and a reply that is not a JSONObject give null; a resultCode other than "0000"
     * gives an empty list. So null means no usable reply, while an empty list means a non-"0000"
     * code or no entries.
     */
    public List<UrgentRecord> jsonToUrgentRecord(Object jsonObject) {
		List<UrgentRecord> urgentRecords = new ArrayList<>();
		JSONObject jsonObj;
		try {
			if (jsonObject == null) {
				return null;
			}
			// The cast is what rejects replies that are not JSON objects: the ClassCastException
			// lands in the catch, which logs it and returns null.
			jsonObj = (JSONObject) jsonObject;
        } catch (Exception e) {
            Log.i("exception", "jsonToUrgentRecord返回数据为非json类型");
            return null;
		}

            if (!"0000".equals(jsonObj.optString("resultCode"))) {
                return urgentRecords;
            }
            // Each entry of the response array becomes one record through jsonToUrgentOrder, and
            // the records keep the array's order.
            JSONArray departmentsArray = jsonObj.optJSONArray("response");
            if (departmentsArray != null && departmentsArray.length() > 0) {
                for (int j = 0; j < departmentsArray.length(); j++) {
                    UrgentRecord urgentRecord = jsonToUrgentOrder(departmentsArray.optJSONObject(j));
                    urgentRecords.add(urgentRecord);
                }
            }
		return urgentRecords;
	}

    /**
     * Flattens one urgent order object into an UrgentRecord. Every field is read with optString,
     * so a missing key is stored as "" rather than null. outcallDate and outcallTime become the
     * reserve date and time.
     */
    public UrgentRecord jsonToUrgentOrder(JSONObject jsonObject) {
        String id = jsonObject.optString("id");
        String hospitalId = jsonObject.optString("hospitalId");
        String departmentId = jsonObject.optString("departmentId");
        String hospitalName = jsonObject.optString("hospitalName");
        String departmentName = jsonObject.optString("departmentName");
        String doctorId = jsonObject.optString("doctorId");
        String doctorName = jsonObject.optString("doctorName");
        String outcallDate = jsonObject.optString("outcallDate");
        String outcallTime = jsonObject.optString("outcallTime");
        String consultationFee = jsonObject.optString("consultationFee");
        String togatherStatus = jsonObject.optString("togatherStatus");
        String loginInfoId = jsonObject.optString("loginInfoId");
        String loginInfoName = jsonObject.optString("loginInfoName");
        String loginInfoMobile = jsonObject.optString("loginInfoMobile");
        String payOrderId = jsonObject.optString("payOrderId");
        String patientId = jsonObject.optString("patientId");
        String patientName = jsonObject.optString("patientName");
        String patientMobile = jsonObject.optString("patientMobile");
        String patientIdNo = jsonObject.optString("patientIdNo");
        String status = jsonObject.optString("status");
        String payStatus = jsonObject.optString("payStatus");
        String payMethod = jsonObject.optString("payMethod");
        UrgentRecord urgentRecord = new UrgentRecord();
        urgentRecord.setId(id);
        urgentRecord.setHospitalId(hospitalId);
        urgentRecord.setDepartmentId(departmentId);
        urgentRecord.setDoctorId(doctorId);
        urgentRecord.setDoctorName(doctorName);
        urgentRecord.setHospitalName(hospitalName);
        urgentRecord.setDepartmentName(departmentName);
        urgentRecord.setReserveDate(outcallDate);
        urgentRecord.setReserveTime(outcallTime);
        urgentRecord.setConsultationFee(consultationFee);
        urgentRecord.setTogatherStatus(togatherStatus);
        urgentRecord.setLoginInfoId(loginInfoId);
        urgentRecord.setLoginInfoMobile(loginInfoMobile);
        urgentRecord.setLoginInfoName(loginInfoName);
        urgentRecord.setPayOrderId(payOrderId);
        urgentRecord.setPatientId(patientId);
        urgentRecord.setPatientIdNo(patientIdNo);
        urgentRecord.setPatientMobile(patientMobile);
        urgentRecord.setPatientName(patientName);
        urgentRecord.setStatus(status);
        urgentRecord.setPayStatus(payStatus);
        urgentRecord.setPayMethod(payMethod);
        urgentRecord.setServiceCharge(jsonObject.optString("serviceCharge"));
        urgentRecord.setTotalFee(jsonObject.optString("totalFee"));
        return urgentRecord;
    }

    /**
     * Reads the product list of a reply. A null reply, a resultCode other than "0000" or a missing
     * response array each give an empty list.
     */
    public List<Eproduct> jsonToEproduct(JSONObject jsonObject) {
		List<Eproduct> list = new ArrayList<>();
		if (jsonObject != null && "0000".equals(jsonObject.optString("resultCode"))) {
            JSONArray array = jsonObject.optJSONArray("response");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {

					JSONObject object = array.optJSONObject(i);
					Eproduct product = new Eproduct();
                    List<String> content = new ArrayList<>();
                    List<String> instructions = new ArrayList<>();
                    product.setId(object.optString("id"));
                    // The same id fills both id and productId.
                    product.setProductId(object.optString("id"));
                    product.setFee(object.optString("fee"));
                    product.setName(object.optString("name"));
                    product.setType(object.optString("type"));
                    product.setVipFee(object.optString("vipFee"));
                    product.setSellPoint(object.optString("sellPoint"));
                    // content and instruction are arrays of strings; when either is missing the
                    // product still gets an empty list, never null.
                    JSONArray contentArr = object.optJSONArray("content");
					if(contentArr != null){
						for (int j = 0; j < contentArr.length(); j++) {
                            content.add(contentArr.optString(j));
                        }
                    }
                    product.setContent(content);

                    // The reply key is the singular "instruction" while the bean field is
                    // instructions.
                    JSONArray instructionsArr = object.optJSONArray("instruction");
					if(instructionsArr != null){
						for (int j = 0; j < instructionsArr.length(); j++) {
                            instructions.add(instructionsArr.optString(j));
                        }
                    }
                    product.setInstructions(instructions);
                    list.add(product);
                }
            }
        }
        return list;
    }

    /**
     * Unlike the other list readers, this one reads the "data" array rather than "response". It
     * needs resultCode "0000" and otherwise returns an empty list; answerTime and questionTime are
     * read as longs and are 0 when missing.
     */
    public List<Question> jsonToQuestionList(JSONObject jsonObject) {
        List<Question> qlist = new ArrayList<>();
        if (jsonObject != null && "0000".equals(jsonObject.optString("resultCode"))) {
            JSONArray array = jsonObject.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.optJSONObject(i);
					Question question = new Question();

                    question.setId(itemObj.optInt("id"));
                    question.setAnswer(itemObj.optString("answer"));
                    question.setAnswerTime(itemObj.optLong("answerTime"));
                    question.setClientHead(itemObj.optString("clientHead"));
                    question.setClientId(itemObj.optString("clientId"));
                    question.setClientName(itemObj.optString("clientName"));
                    question.setIsComment(itemObj.optString("isComment"));
                    question.setManagerHead(itemObj.optString("managerHead"));
                    question.setManagerId(itemObj.optString("managerId"));
                    question.setManagerName(itemObj.optString("managerName"));
                    question.setOrderId(itemObj.optInt("orderId"));
                    question.setQuestion(itemObj.optString("question"));
                    question.setQuestionTime(itemObj.optLong("questionTime"));
                    question.setQuestionType(itemObj.optInt("questionType"));
                    question.setState(itemObj.optString("state"));

                    qlist.add(question);
                }
            }
        }

        return qlist;
    }

    // ---- Readers of the other replies. A list reader takes the whole reply and reads its
    // "response" array, giving an empty list when the array is missing; an entry that does not
    // fit the bean is left out. A single-object reader either takes the object itself or, when
    // named for a whole reply, reads its "response" object; it gives null when the object is
    // missing or does not fit. Field names of the beans are the reply's keys.

    public List<Doctor> jsonToDoctors(JSONObject reply) {
        // jsonToDoctors and jsonToDoctors2 read a reply in exactly the same way, through listOf.
        return listOf(reply, Doctor.class);
    }

    public List<Doctor> jsonToDoctors2(JSONObject reply) {
        return listOf(reply, Doctor.class);
    }

    /**
     * The doctor object itself. resourceVersion is the resource interface version of the reply
     * (Constant.CUR_INTERFACE_RESOURCE, only 1 exists); both schedule lists are read by their keys.
     */
    public Doctor jsonToDoctor(JSONObject doctor, int resourceVersion) {
        return objectOf(doctor, Doctor.class);
    }

    public Doctor jsonToDoc(JSONObject reply) {
        return reply == null ? null : objectOf(reply.optJSONObject("response"), Doctor.class);
    }

    /**
     * Each entry goes through jsonToHospital with the given province id.
     */
    public List<Hospital> jsonToHospitals(JSONObject reply, String provinceId) {
        // Unlike listOf, this goes through the hand-written jsonToHospital so that each department
        // gets provinceId. A hospital that fails to read comes back as null and is left out of the
        // list instead of being added.
        List<Hospital> list = new ArrayList<>();
        JSONArray array = reply == null ? null : reply.optJSONArray("response");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Hospital hospital = jsonToHospital(array.optJSONObject(i), provinceId);
                if (hospital != null) {
                    list.add(hospital);
                }
            }
        }
        return list;
    }

    /**
     * The single-object readers for a whole reply read response with optJSONObject, so a response
     * that holds an array rather than an object gives null.
     */
    public WaitingHospital jsonToHos(JSONObject reply) {
        return reply == null ? null : objectOf(reply.optJSONObject("response"), WaitingHospital.class);
    }

    public List<WaitingHospital> jsonToWhos(JSONObject reply) {
        return listOf(reply, WaitingHospital.class);
    }

    public Order jsonToOrder(JSONObject order) {
        return objectOf(order, Order.class);
    }

    /**
     * The reply's "response" holds the comments; the first one is returned (or the object itself
     * when it is a single comment).
     */
    public Comment jsonToComment2(JSONObject reply) {
        // Tries response as an array first: {"response":[]} gives null, and an array of two
        // comments gives the first. Only when response is not an array is it read as a single
        // object, which is null when the key is missing or holds a plain value.
        if (reply == null) {
            return null;
        }
        JSONArray array = reply.optJSONArray("response");
        if (array != null) {
            return array.length() > 0 ? objectOf(array.optJSONObject(0), Comment.class) : null;
        }
        return objectOf(reply.optJSONObject("response"), Comment.class);
    }

    public List<Area> jsonToArea(JSONObject reply) {
        return listOf(reply, Area.class);
    }

    public List<Province> jsonToProvinces(JSONObject reply) {
        return listOf(reply, Province.class);
    }

    public List<City> jsonToCitys(JSONObject reply) {
        return listOf(reply, City.class);
    }

    public List<Advert> jsonToAdvert(JSONObject reply) {
        return listOf(reply, Advert.class);
    }

    public Department jsonToDepartment(JSONObject department) {
        return objectOf(department, Department.class);
    }

    public List<DepartmentForV3> jsonToDepartmentForV3(JSONObject reply) {
        return listOf(reply, DepartmentForV3.class);
    }

    public List<DiseaseForV3> jsonToDiseaseForV3(JSONObject reply) {
        return listOf(reply, DiseaseForV3.class);
    }

    public List<CouponProduct> jsonToCouponProduct(JSONObject reply) {
        return listOf(reply, CouponProduct.class);
    }

    public MobileWaiting jsonToMobileWaiting(JSONObject reply) {
        return reply == null ? null : objectOf(reply.optJSONObject("response"), MobileWaiting.class);
    }

    public List<ResourceSch2> jsonToResourceSch(JSONObject reply) {
        return listOf(reply, ResourceSch2.class);
    }

    public List<LetoutTips> jsonToTips(JSONObject reply) {
        return listOf(reply, LetoutTips.class);
    }

    public List<TogetherOpResource> jsonToTogetherOpResource(JSONObject reply) {
        return listOf(reply, TogetherOpResource.class);
    }

    public List<UrgentOpResource> jsonToUrgentOpResource(JSONObject reply) {
        return listOf(reply, UrgentOpResource.class);
    }

    public List<SetMeal> getShopSetmeal(JSONObject reply) {
        return listOf(reply, SetMeal.class);
    }

    public List<Patient> getPatientInfo(JSONObject reply) {
        return listOf(reply, Patient.class);
    }

    /**
     * The chat records of an ask-doctor history, read from the array itself; null gives an empty
     * list.
     */
    public List<Message> jsonToMessageList(JSONArray records) {
        // Entries that are not objects, or that Gson cannot map, are skipped, so the list can be
        // shorter than the array.
        List<Message> list = new ArrayList<>();
        if (records != null) {
            for (int i = 0; i < records.length(); i++) {
                Message message = objectOf(records.optJSONObject(i), Message.class);
                if (message != null) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    /**
     * The legacy wallet record list: the reply's "response" array of top-ups (isCharge) or
     * payments as rows of date (yyyy-MM-dd from createTime in ms), amount in yuan (amount is in
     * fen) with the yuan suffix, status text and the top-up's fund source or the payment's
     * description. Statuses read as the wallet record screens show them: top-up Success /
     * Uncollected, payment Paid / Reversed (partial refund when refundAmount differs from amount);
     * any other is an exception.
     */
    public List<WalletChargeOrPay> jsonToWalletChargeOrPayList(JSONObject reply, boolean isCharge) {
        // A missing reply or response array gives an empty list, and entries that are not objects
        // are skipped.
        List<WalletChargeOrPay> list = new ArrayList<>();
        JSONArray array = reply == null ? null : reply.optJSONArray("response");
        if (array == null) {
            return list;
        }
        // One formatter serves the whole loop. It uses the device's default locale and time zone,
        // so the day shown follows the phone's zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // createTime is expected as milliseconds in text. When it is not a whole number, for
            // example missing and so "", the raw text is kept as the date and the failure is only
            // logged.
            String date = item.optString("createTime");
            try {
                date = format.format(new Date(Long.parseLong(date)));
            } catch (NumberFormatException e) {
                Log.i("exception", "createTime is not a time: " + date);
            }
            String amount = item.optString("amount");
            // The amount text goes to DecimalUtils.divideSafe with divisor "100" and scale 2, and
            // the yuan sign is appended to whatever it returns.
            String fee = DecimalUtils.divideSafe(amount, "100", 2) + "元";
            String status = item.optString("status");
            String state;
            String type;
            // Top-ups and payments use different status words and take the type column from
            // different keys.
            if (isCharge) {
                if ("Success".equals(status)) {
                    state = "成功";
                } else if ("Uncollected".equals(status)) {
                    state = "未到账";
                } else {
                    state = "异常";
                }
                type = item.optString("fundSource");
            } else {
                if ("Paid".equals(status)) {
                    state = "支付成功";
                } else if ("Reversed".equals(status)) {
                    // Full versus partial refund is decided by comparing amount and refundAmount
                    // as text: "500" and "500" give 已退款, while "500" and "200" give 部分退款.
                    state = amount.equals(item.optString("refundAmount")) ? "已退款" : "部分退款";
                } else {
                    state = "异常";
                }
                type = item.optString("description");
            }
            // optString turns a JSON null into the text "null", which is blanked here so the row
            // shows nothing.
            if ("null".equals(type)) {
                type = "";
            }
            // Rows keep the reply's order, and each row carries the record's own id text.
            list.add(new WalletChargeOrPay(item.optString("id"), date, fee, state, type));
        }
        return list;
    }

    /**
     * Shared by the list readers. optJSONObject gives null for an entry that is not an object,
     * objectOf passes that null back, and the check below drops it, so the list never holds null
     * items.
     */
    private static <T> List<T> listOf(JSONObject reply, Class<T> cls) {
        List<T> list = new ArrayList<>();
        JSONArray array = reply == null ? null : reply.optJSONArray("response");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                T item = objectOf(array.optJSONObject(i), cls);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * The object is printed back to JSON text and mapped by field name with a new Gson made on
     * each call. Any parse or type error is logged with the bean's simple name and turned into
     * null, so one bad entry cannot fail a whole list.
     */
    private static <T> T objectOf(JSONObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json.toString(), cls);
        } catch (Exception e) {
            Log.i("exception", cls.getSimpleName() + " does not fit: " + e.getMessage());
            return null;
        }
    }
}
