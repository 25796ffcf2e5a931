/*
 * Retrofit declarations for base-data lookups such as grades, subjects, sections, textbooks,
 * schools, areas, notices and version checks. Each method POSTs its body to a relative path and
 * returns an unexecuted Call whose ResponseT envelope holds the typed payload. BaseDataApilImpl
 * obtains an implementation through BaseApiService and enqueues it. Unlike the course endpoints,
 * none of these methods takes an access token.
 */
package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.AreaReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.BaseDataReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.CheckNewVersionReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.HelpUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.QqunReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolByNameReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CheckNewVersionResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.HelpUrlResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.NoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.ProvinceResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.QqunResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionGradeSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.TextBookResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.thinkjoy.common.protocol.RequestT;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface BaseDataApi {
	@POST("rest/baseData/getQqun")
	Call<ResponseT<QqunResp>> getQqun(@Body RequestT<QqunReq> request);
	
	/**
	 * Reuses the version-check request type as its body.
	 */
	@POST("rest/baseData/getNotice")
	Call<ResponseT<NoticeResp>> getNotice(@Body RequestT<CheckNewVersionReq> request);
	
	/**
	 * Declared with BaseRequestT, as is getAdList. The others declare RequestT, which a
	 * BaseRequestT also satisfies, since BaseDataApilImpl passes one to getCommonGradeAndSubject.
	 */
	@POST("rest/baseData/helpurl?")
	Call<ResponseT<HelpUrlResp>> getHelpUrl(@Body BaseRequestT<HelpUrlReq> request);
	
	@POST("rest/baseData/checkNewVersion")
	Call<ResponseT<CheckNewVersionResp>> checkNewVersion(@Body RequestT<CheckNewVersionReq> request);
	
	@POST("rest/baseData/adlist?")
	Call<ResponseT<AdListResp>> getAdList(@Body BaseRequestT<AdListReq> request);
	
	/**
	 * The body is a bare BaseReq; BaseDataApilImpl sends an empty one.
	 */
	@POST("rest/baseData/getCommonGradeAndSubject")
	Call<ResponseT<CommonGradeAndSubjectResp>> getCommonGradeAndSubject(@Body RequestT<BaseReq> request);
	
	@POST("rest/baseData/getSection")
	Call<ResponseT<SectionResp>> getSection(@Body RequestT<BaseReq> request);
	
	/**
	 * getGrade, getSubjectBySection and getTextbook all take BaseDataReq as their body.
	 */
	@POST("rest/baseData/getGrade")
	Call<ResponseT<GradeResp>> getGrade(@Body RequestT<BaseDataReq> request);
	
	@POST("rest/baseData/getSubjectBySection")
	Call<ResponseT<SubjectResp>> getSubjectBySection(@Body RequestT<BaseDataReq> request);
	
	/**
	 * The Java name leaves out the Section part of its path.
	 */
	@POST("rest/baseData/getSectionGradeAndSubject")
	Call<ResponseT<SectionGradeSubjectResp>> getGradeAndSubject(@Body RequestT<BaseReq> request);
	
	@POST("rest/baseData/getTextbook")
	Call<ResponseT<TextBookResp>> getTextbook(@Body RequestT<BaseDataReq> request);
	
	/**
	 * Both school lookups return SchoolResp, one searching by name and the other by area code.
	 */
	@POST("rest/baseData/getSchoolByName")
	Call<ResponseT<SchoolResp>> getSchoolByName(@Body RequestT<SchoolByNameReq> request);
	
	@POST("rest/baseData/getSchoolByAreaCode")
	Call<ResponseT<SchoolResp>> getSchoolByAreaCode(@Body RequestT<SchoolReq> request);
	
	/**
	 * The area lookup returns ProvinceResp.
	 */
	@POST("rest/baseData/getAreaByCode")
	Call<ResponseT<ProvinceResp>> getAreaByCode(@Body RequestT<AreaReq> request);
}
