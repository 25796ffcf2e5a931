/*
 * Message reporting the teacher camera state under the action type teacher_camera_status. data
 * holds two ints, CameraStateKey and IsStudentRequired. Unlike the other messages, Data has no
 * JSON helpers of its own, so the whole message always goes through toJson() and jsonToObject.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

public class VideoTeacherData extends BaseData {

    /**
     * Gson uses this constructor when parsing, so data is never null after jsonToObject unless the
     * JSON sets it to null.
     */
    public VideoTeacherData() {
        this.setActionTypeKey("teacher_camera_status");
        data = new Data();
    }

    public class Data{
        /**
         * Private fields are still written and read by Gson through reflection, under these exact
         * names; both read as 0 when absent.
         */
        private int CameraStateKey;//教师摄像头状态 3 开启摄像头
        private int IsStudentRequired;//1 学生被请求打开摄像头，0 自行打开

        public int getCameraStateKey() {
            return CameraStateKey;
        }

        public void setCameraStateKey(int cameraStateKey) {
            CameraStateKey = cameraStateKey;
        }

        public int getIsStudentRequired() {
            return IsStudentRequired;
        }

        public void setIsStudentRequired(int isStudentRequired) {
            IsStudentRequired = isStudentRequired;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String toJson(){
        Gson gson = new Gson();
        String string = gson.toJson(this);
        return string;
    }

    /**
     * Null or empty input returns null and bad JSON throws JsonSyntaxException.
     */
    public static VideoTeacherData jsonToObject(String json){
        Gson gson = new Gson();
        VideoTeacherData data = gson.fromJson(json, VideoTeacherData.class);
        return data;
    }

}
