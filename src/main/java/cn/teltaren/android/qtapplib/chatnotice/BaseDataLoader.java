/*
 * Keeps a list of SectionMixBean in memory and in a private preferences file, stored as Gson JSON
 * together with its save time. loadLocalData uses the saved list when it is present and fresh
 * enough and otherwise calls load; either way it ends in the listener's onSuccess or onFail, while
 * load reports only through its own LoadCallback. Each successful fetch and each updateSubjects
 * call rewrites both the JSON and the save time, so an edit also counts as fresh data.
 * getSubjectsBySection and updateSubjects work on the in-memory list only and do nothing useful
 * before data is loaded.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionGradeSubjectResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 加载学段、年级、学科: fetched from the server and kept, with the time it was saved, in a private
 * preferences file; the subjects chosen for a section are saved there as well.
 */
public class BaseDataLoader {
    private static final String TAG = "BaseDataLoader";
    private static final String SP_NAME = "base_data_section_mix";
    private static final String KEY_SECTION_MIXES = "sectionMixes";
    private static final String KEY_SAVE_TIME = "saveTime";
    /**
     * The type token names ArrayList of SectionMixBean, so Gson builds bean objects rather than
     * generic maps when it reads the list back.
     */
    private static final Type SECTION_MIX_LIST = new TypeToken<ArrayList<SectionMixBean>>() {
    }.getType();

    private Context context;
    private BaseContextInterface contextInterface;
    private ResultListener listener;
    /**
     * Set by a successful load, by a saved copy that is fresh enough, or by updateSubjects; null
     * before any of these.
     */
    private List<SectionMixBean> sectionMixes;

    public interface LoadCallback {
        /** response is the ArrayList of SectionMixBean. */
        void onLoaded(Object response);

        void onLoadFailed(Object response);
    }

    /**
     * listener hears the outcome of loadLocalData and may be null.
     */
    public BaseDataLoader(Context context, BaseContextInterface contextInterface, ResultListener listener) {
        this.context = context;
        this.contextInterface = contextInterface;
        this.listener = listener;
    }

    /**
     * Fetches sections with their grades and subjects from the server and saves them. A reply
     * without items counts as a failure.
     */
    public void load(Context context, BaseContextInterface contextInterface, final LoadCallback callback) {
        // getUserInfo() is dereferenced directly, so a current user must be set before load is
        // called. The request uses only the parameters, not the loader's own context fields.
        BaseReq req = new BaseReq();
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        BaseRequestT<BaseReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<SectionGradeSubjectResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getGradeAndSubject(requestT);
        call.enqueue(new BaseCallBackContext<SectionGradeSubjectResp, ResponseT<SectionGradeSubjectResp>>(context, contextInterface, call) {
            @Override
            public void onSucceed(ResponseT<SectionGradeSubjectResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                // A missing result, biz data or item list goes to onLoadFailed with the raw
                // result, which may be null. An empty item list passes, is saved and is reported
                // as loaded.
                if (result == null || result.getBizData() == null || result.getBizData().getItems() == null) {
                    if (callback != null) {
                        callback.onLoadFailed(result);
                    }
                    return;
                }
                // The field is set before the callback runs, so getSectionMixes already returns
                // the new list inside onLoaded.
                sectionMixes = result.getBizData().getItems();
                save(sectionMixes);
                if (callback != null) {
                    callback.onLoaded(sectionMixes);
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // Code errors hand onLoadFailed a null. A non-null argument therefore means a
                // reply arrived without items, while null means either no result or a code error.
                if (callback != null) {
                    callback.onLoadFailed(null);
                }
            }
        });
    }

    /**
     * Uses the saved data when it is younger than maxAgeMillis (0: of any age), otherwise loads it
     * from the server. The listener is told either way.
     */
    public void loadLocalData(long maxAgeMillis) {
        // With maxAgeMillis 3600000 and data saved two hours ago, readSaved returns null and a
        // fresh load follows; with 0 the saved copy is used however old it is.
        List<SectionMixBean> saved = readSaved(maxAgeMillis);
        if (saved != null) {
            sectionMixes = saved;
            notifySuccess();
            return;
        }
        // Passes the context and interface given to the constructor; a failed fetch leaves
        // sectionMixes as it was.
        load(context, contextInterface, new LoadCallback() {
            @Override
            public void onLoaded(Object response) {
                notifySuccess();
            }

            @Override
            public void onLoadFailed(Object response) {
                notifyFail();
            }
        });
    }

    /** null until data has been loaded. */
    public List<SectionMixBean> getSectionMixes() {
        return sectionMixes;
    }

    /** null when the section is unknown or nothing has been loaded. */
    public List<SubjectBean> getSubjectsBySection(long sectionId) {
        if (sectionMixes != null) {
            // A linear search by id; if ids repeat, the first matching section wins.
            for (SectionMixBean sectionMix : sectionMixes) {
                if (sectionMix.getSectionId() == sectionId) {
                    return sectionMix.getSubjects();
                }
            }
        }
        return null;
    }

    /**
     * Replaces the subjects of one section, with their checked state, and saves the result.
     */
    public void updateSubjects(List<SubjectBean> subjects, long sectionId) {
        // Before any data is loaded, or with null subjects, nothing changes and nothing is saved.
        if (sectionMixes == null || subjects == null) {
            return;
        }
        Gson gson = new Gson();
        // The edit goes through a Gson JSON tree: the list is serialised, the matching section's
        // subjects array is replaced, and the tree is parsed back into new beans. References held
        // to the old SectionMixBean objects therefore no longer reflect the list.
        JsonArray mixes = gson.toJsonTree(sectionMixes, SECTION_MIX_LIST).getAsJsonArray();
        JsonElement subjectTree = gson.toJsonTree(new ArrayList<>(subjects));
        for (JsonElement element : mixes) {
            JsonObject mix = element.getAsJsonObject();
            // Matching uses the serialised field name sectionId. Every section with that id is
            // updated; an unknown id changes nothing, but the list is still saved.
            if (mix.has("sectionId") && mix.get("sectionId").getAsLong() == sectionId) {
                mix.add("subjects", subjectTree);
            }
        }
        sectionMixes = gson.fromJson(mixes, SECTION_MIX_LIST);
        save(sectionMixes);
    }

    private SharedPreferences prefs() {
        // Always the application context, so every loader instance reads and writes the same file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private void save(List<SectionMixBean> mixes) {
        // Both keys go in one editor, so the save time always belongs to the JSON beside it; apply
        // writes in the background.
        prefs().edit()
                .putString(KEY_SECTION_MIXES, new Gson().toJson(mixes, SECTION_MIX_LIST))
                .putLong(KEY_SAVE_TIME, System.currentTimeMillis())
                .apply();
    }

    private List<SectionMixBean> readSaved(long maxAgeMillis) {
        SharedPreferences sp = prefs();
        // A missing entry counts as nothing saved.
        String json = sp.getString(KEY_SECTION_MIXES, "");
        if (json.length() == 0) {
            return null;
        }
        // A missing save time reads as 0, which makes the age enormous and forces a fetch whenever
        // a limit is set.
        if (maxAgeMillis > 0 && System.currentTimeMillis() - sp.getLong(KEY_SAVE_TIME, 0L) > maxAgeMillis) {
            return null;
        }
        try {
            List<SectionMixBean> mixes = new Gson().fromJson(json, SECTION_MIX_LIST);
            // An empty saved list is treated like none, so loadLocalData fetches again.
            return mixes == null || mixes.isEmpty() ? null : mixes;
        } catch (Throwable e) {
            DebugUtils.printLogE(TAG, "saved base data unreadable: " + e);
            return null;
        }
    }

    private void notifySuccess() {
        if (listener != null)
            listener.onSuccess();
    }

    private void notifyFail() {
        if (listener != null)
            listener.onFail();
    }
}
