/*
 * Holds a list of comparison entries, each wrapping one ValueEntity. A ValueEntity carries a
 * nested list of choice lists plus a self record and a target record, each with a guide string, an
 * id string and a word list. Unlike BaseIpaEntity, every level here, including the root,
 * implements Serializable, so a whole tree can be written at once if its lists are serializable
 * implementations. Accessors store and return references without copying.
 */
package com.zalravia.library_model.iap_entitiy;

import java.io.Serializable;
import java.util.List;

public class CompareIpaEntity implements Serializable {
    /**
     * Null until setCompares; each ComparesEntity adds one level of indirection before the
     * ValueEntity.
     */
    private List<ComparesEntity> compares;
    public List<ComparesEntity> getCompares() {
        return compares;
    }
    public void setCompares(List<ComparesEntity> compares) {
        this.compares = compares;
    }
    /**
     * Holds only one field, so reading through getValue().getSelf() needs a null check at this
     * level.
     */
    public static class ComparesEntity implements Serializable {
        private ValueEntity value;

        public ValueEntity getValue() {
            return value;
        }
        public void setValue(ValueEntity value) {
            this.value = value;
        }

        /**
         * Same fields as BaseIpaEntity's ProCompareEntity but a separate type, so data read into
         * one cannot be passed where the other is expected.
         */
        public static class ValueEntity implements Serializable {
            /**
             * Outer and inner lists may each be null or of differing lengths.
             */
            private List<List<String>> proCompareChoice;

            private SelfEntity self;
            private TargetEntity target;
            public List<List<String>> getProCompareChoice() {
                return proCompareChoice;
            }
            public void setProCompareChoice(List<List<String>> proCompareChoice) {
                this.proCompareChoice = proCompareChoice;
            }
            public SelfEntity getSelf() {
                return self;
            }
            public void setSelf(SelfEntity self) {
                this.self = self;
            }
            public TargetEntity getTarget() {
                return target;
            }
            public void setTarget(TargetEntity target) {
                this.target = target;
            }

            /**
             * Field-for-field twin of TargetEntity below; both need the same edits to stay alike.
             */
            public static class SelfEntity implements Serializable {
                private String compareGuide;
                private String proID;
                private List<String> words;
                public String getCompareGuide() {
                    return compareGuide;
                }
                public void setCompareGuide(String compareGuide) {
                    this.compareGuide = compareGuide;
                }
                public String getProID() {
                    return proID;
                }
                public void setProID(String proID) {
                    this.proID = proID;
                }

                public List<String> getWords() {
                    return words;
                }
                public void setWords(List<String> words) {
                    this.words = words;
                }

            }
            public static class TargetEntity implements Serializable {
                private String compareGuide;
                private String proID;
                private List<String> words;
                public String getCompareGuide() {
                    return compareGuide;
                }

                public void setCompareGuide(String compareGuide) {
                    this.compareGuide = compareGuide;
                }

                public String getProID() {
                    return proID;
                }

                public void setProID(String proID) {
                    this.proID = proID;
                }

                public List<String> getWords() {
                    return words;
                }

                public void setWords(List<String> words) {
                    this.words = words;
                }

            }
        }
    }
}
