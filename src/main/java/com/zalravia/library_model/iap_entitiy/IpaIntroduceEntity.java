/*
 * Describes one list item by an int type and an end flag, with an optional CompareTestEntity and a
 * right flag set afterwards.
 */
package com.zalravia.library_model.iap_entitiy;

public class IpaIntroduceEntity {

    /**
     * 当前Item的类型
     */
    private int type;
    private boolean isRight;
    /**
     * Shared reference, so edits to the CompareTestEntity show here.
     */
    private CompareTestEntity entity;
    /**
     * 是否是最后一个item
     */
    private boolean isEnd;


    /**
     * 第一个参数为类型，第二个是是否是最后一项
     *
     * @param type 类型
     * @param end  是否是最后一项
     */
    public IpaIntroduceEntity(int type, boolean end) {
        // Only type and isEnd are set here; isRight starts false and entity stays null until their
        // setters run.
        this.type = type;
        isEnd = end;
    }


    public CompareTestEntity getEntity() {
        return entity;
    }


    public int getType() {
        return type;
    }


    public boolean isEnd() {
        return isEnd;
    }


    public boolean isRight() {
        return isRight;
    }


    public void setEnd(boolean end) {
        isEnd = end;
    }


    public void setEntity(CompareTestEntity entity) {
        this.entity = entity;
    }


    public void setRight(boolean right) {
        isRight = right;
    }


    public void setType(int type) {
        this.type = type;
    }
}
