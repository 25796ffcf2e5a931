/*
 * Describes one doodle stroke sent under "data_name_action": action type, page, type, width and an
 * ordered list of Point. The caller appends points one by one with addPoints, then toJson
 * serializes everything through Gson and jsonToObject rebuilds it.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/**
 * 关联类－data_name_action: one doodle stroke; points are relative to the canvas centre.
 */
public class DoodleActionData extends BaseData {

    public DoodleActionData() {
        this.setActionTypeKey("data_name_action");
        data = new Data();
    }

    public class Data {
        int actionType;
        int pageId;
        int type;
        float width;
        /**
         * Points stay in the order added, and each serializes as an object, e.g.
         * [{"x":-0.5,"y":0.25}].
         */
        List<Point> pointsArr = new ArrayList<Point>();

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        /**
         * Returns the live list, so callers can also add or clear points directly.
         */
        public List<Point> getPointsArr() {
            return pointsArr;
        }

        public void addPoints(Point point) {
            pointsArr.add(point);
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static DoodleActionData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, DoodleActionData.class);
    }
}
