/*
 * Plain holder of an evaluation text, an int exp and a long ts, not extending BaseResp. toString
 * quotes evaluate and prints the numbers raw: evaluate "good", exp 5, ts 0 gives
 * EvaluateByStudent{evaluate='good', exp=5, ts=0}.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

public class EvaluateByStudent {
    private String evaluate;
    private int exp;
    private long ts;

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "EvaluateByStudent{" +
                "evaluate='" + evaluate + '\'' +
                ", exp=" + exp +
                ", ts=" + ts +
                '}';
    }
}
