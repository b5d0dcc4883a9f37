/*
 * Holds a four-level nested list structure. The root keeps a list of AEntity, each AEntity a list
 * of BEntity, each BEntity a list of CEntity, and each CEntity a list of DEntity. DEntity is the
 * leaf record, with string fields and nested objects for category, teaching, comparison and group
 * data. Every class is a plain holder whose getters return the stored reference and whose setters
 * store the given one, so no list is copied and every field stays null until set. Only DEntity and
 * the types below it implement Serializable; the four wrapper levels do not.
 */
package com.zalravia.library_model.iap_entitiy;

import java.io.Serializable;
import java.util.List;

public class BaseIpaEntity {


    /**
     * Top of the chain; a caller reaching a DEntity must null-check this list and each list below
     * it, since none is initialised here.
     */
    private List<AEntity> a;


    public List<AEntity> getA() {
        return a;
    }


    /**
     * Keeps the caller's list itself, so later adds or removes on that list show up through getA.
     */
    public void setA(List<AEntity> a) {
        this.a = a;
    }


    /**
     * First wrapper level; it is not Serializable, so only the DEntity leaves can be written with
     * Java serialization, not a whole BaseIpaEntity tree.
     */
    public static class AEntity {


        /**
         * Null until setB is called; a null list and an empty list both leave this AEntity with no
         * BEntity children to walk.
         */
        private List<BEntity> b;

        public List<BEntity> getB() {
            return b;
        }


        public void setB(List<BEntity> b) {
            this.b = b;
        }


        /**
         * Second wrapper level; like AEntity it is a static nested class, so it keeps no reference
         * to an enclosing instance.
         */
        public static class BEntity {


            private List<CEntity> c;


            public List<CEntity> getC() {
                return c;
            }

            public void setC(List<CEntity> c) {
                this.c = c;
            }


            /**
             * Third wrapper level and the direct parent of the DEntity records.
             */
            public static class CEntity {


                /**
                 * The elements here are the same leaf type that IpaExtendEntity.ExtendEntity
                 * collects in its entityList.
                 */
                private List<DEntity> d;

                public List<DEntity> getD() {
                    return d;
                }


                public void setD(List<DEntity> d) {
                    this.d = d;
                }


                /**
                 * Leaf record and the first Serializable type in the chain; as a static nested
                 * class it serializes without pulling in its CEntity parent. With no
                 * serialVersionUID declared, the runtime derives one from the class shape, so
                 * adding, removing or renaming a field or accessor here makes previously
                 * serialized instances fail to read back. The List fields serialize only if the
                 * list objects a caller sets are themselves serializable implementations, such as
                 * ArrayList.
                 */
                public static class DEntity implements Serializable {

                    private String proAudioFile;
                    private ProCategoryEntity proCategory;
                    /**
                     * Several ProCompareEntity entries may be attached to one record; the list is
                     * stored as given and may be null.
                     */
                    private List<ProCompareEntity> proCompare;
                    private String proGIF;
                    /**
                     * ProGroupEntity keys are not checked for uniqueness, so two entries can share
                     * a proGroupKey.
                     */
                    private List<ProGroupEntity> proGroup;
                    private String proGuide;
                    /**
                     * A plain string; nothing in this class checks it against the proID carried by
                     * SelfEntity or TargetEntity.
                     */
                    private String proID;
                    private String proInstance;
                    private String proInstanceCn;
                    private String proInstanceIPA;
                    private String proIntroduceImage;
                    /**
                     * A single object, not a list, that holds the word, phrase and sentence lists
                     * below.
                     */
                    private ProTeachingEntity proTeaching;
                    /**
                     * Strings only, unlike the structured lists beside it.
                     */
                    private List<String> proTest;
                    private String proVideo;
                    private String pronunciation;

                    /**
                     * Getters return fields directly, so a returned list is the same object held
                     * here and edits through it change this record.
                     */
                    public String getProAudioFile() {
                        return proAudioFile;
                    }


                    public ProCategoryEntity getProCategory() {
                        return proCategory;
                    }


                    public List<ProCompareEntity> getProCompare() {
                        return proCompare;
                    }


                    public String getProGIF() {
                        return proGIF;
                    }

                    public List<ProGroupEntity> getProGroup() {
                        return proGroup;
                    }


                    public String getProGuide() {
                        return proGuide;
                    }


                    public String getProID() {
                        return proID;
                    }

                    public String getProInstance() {
                        return proInstance;
                    }


                    public String getProInstanceCn() {
                        return proInstanceCn;
                    }

                    public String getProInstanceIPA() {
                        return proInstanceIPA;
                    }


                    public String getProIntroduceImage() {
                        return proIntroduceImage;
                    }


                    public ProTeachingEntity getProTeaching() {
                        return proTeaching;
                    }


                    public List<String> getProTest() {
                        return proTest;
                    }


                    public String getProVideo() {
                        return proVideo;
                    }


                    public String getPronunciation() {
                        return pronunciation;
                    }


                    /**
                     * Setters assign without checks or copies; passing null clears the field.
                     */
                    public void setProAudioFile(String proAudioFile) {
                        this.proAudioFile = proAudioFile;
                    }


                    public void setProCategory(ProCategoryEntity proCategory) {
                        this.proCategory = proCategory;
                    }


                    public void setProCompare(List<ProCompareEntity> proCompare) {
                        this.proCompare = proCompare;
                    }


                    public void setProGIF(String proGIF) {
                        this.proGIF = proGIF;
                    }


                    public void setProGroup(List<ProGroupEntity> proGroup) {
                        this.proGroup = proGroup;
                    }


                    public void setProGuide(String proGuide) {
                        this.proGuide = proGuide;
                    }


                    public void setProID(String proID) {
                        this.proID = proID;
                    }


                    public void setProInstance(String proInstance) {
                        this.proInstance = proInstance;
                    }


                    public void setProInstanceCn(String proInstanceCn) {
                        this.proInstanceCn = proInstanceCn;
                    }


                    public void setProInstanceIPA(String proInstanceIPA) {
                        this.proInstanceIPA = proInstanceIPA;
                    }


                    public void setProIntroduceImage(String proIntroduceImage) {
                        this.proIntroduceImage = proIntroduceImage;
                    }

                    public void setProTeaching(ProTeachingEntity proTeaching) {
                        this.proTeaching = proTeaching;
                    }


                    public void setProTest(List<String> proTest) {
                        this.proTest = proTest;
                    }


                    public void setProVideo(String proVideo) {
                        this.proVideo = proVideo;
                    }


                    public void setPronunciation(String pronunciation) {
                        this.pronunciation = pronunciation;
                    }


                    /**
                     * Three independent string levels; nothing requires a lower level to be set
                     * only when a higher one is.
                     */
                    public static class ProCategoryEntity implements Serializable {


                        private String categoryLevelOne;

                        private String categoryLevelThree;
                        private String categoryLevelTwo;


                        public String getCategoryLevelOne() {
                            return categoryLevelOne;
                        }


                        public String getCategoryLevelThree() {
                            return categoryLevelThree;
                        }


                        public String getCategoryLevelTwo() {
                            return categoryLevelTwo;
                        }


                        public void setCategoryLevelOne(String categoryLevelOne) {
                            this.categoryLevelOne = categoryLevelOne;
                        }


                        public void setCategoryLevelThree(String categoryLevelThree) {
                            this.categoryLevelThree = categoryLevelThree;
                        }


                        public void setCategoryLevelTwo(String categoryLevelTwo) {
                            this.categoryLevelTwo = categoryLevelTwo;
                        }
                    }


                    /**
                     * Groups three lists whose element types have the same two fields but are
                     * distinct classes, so a WordEntity list cannot be assigned where a
                     * PhraseEntity or SentenceEntity list is expected.
                     */
                    public static class ProTeachingEntity implements Serializable {


                        /**
                         * Each of the three lists is null until its setter runs; callers that test
                         * size must tell null apart from an empty list.
                         */
                        private List<PhraseEntity> phrase;
                        private List<SentenceEntity> sentence;
                        private List<WordEntity> word;


                        public List<PhraseEntity> getPhrase() {
                            return phrase;
                        }


                        public List<SentenceEntity> getSentence() {
                            return sentence;
                        }


                        public List<WordEntity> getWord() {
                            return word;
                        }


                        public void setPhrase(List<PhraseEntity> phrase) {
                            this.phrase = phrase;
                        }


                        public void setSentence(List<SentenceEntity> sentence) {
                            this.sentence = sentence;
                        }


                        public void setWord(List<WordEntity> word) {
                            this.word = word;
                        }


                        /**
                         * content and trans are plain strings with no link enforced between them;
                         * either may be null on its own.
                         */
                        public static class WordEntity implements Serializable {


                            private String content;
                            private String trans;


                            public String getContent() {
                                return content;
                            }

                            public String getTrans() {
                                return trans;
                            }


                            public void setContent(String content) {
                                this.content = content;
                            }


                            public void setTrans(String trans) {
                                this.trans = trans;
                            }
                        }


                        /**
                         * Same shape as WordEntity, kept as a separate type.
                         */
                        public static class PhraseEntity implements Serializable {


                            private String content;
                            private String trans;


                            public String getContent() {
                                return content;
                            }


                            public String getTrans() {
                                return trans;
                            }

                            public void setContent(String content) {
                                this.content = content;
                            }


                            public void setTrans(String trans) {
                                this.trans = trans;
                            }
                        }


                        /**
                         * Same shape as WordEntity and PhraseEntity; code converting between them
                         * must copy content and trans by hand.
                         */
                        public static class SentenceEntity implements Serializable {


                            private String content;
                            private String trans;


                            public String getContent() {
                                return content;
                            }


                            public String getTrans() {
                                return trans;
                            }


                            public void setContent(String content) {
                                this.content = content;
                            }


                            public void setTrans(String trans) {
                                this.trans = trans;
                            }
                        }
                    }


                    /**
                     * Has the same fields as CompareIpaEntity.ComparesEntity.ValueEntity, yet the
                     * two are unrelated types, so moving data from one to the other needs
                     * field-by-field copying of the choice lists, self and target.
                     */
                    public static class ProCompareEntity implements Serializable {


                        /**
                         * A list of lists: the outer list and each inner list can independently be
                         * null or of any length, and inner lists may differ in size.
                         */
                        private List<List<String>> proCompareChoice;
                        /**
                         * self and target use separate classes with identical fields, so one
                         * cannot be stored in the other's slot.
                         */
                        private SelfEntity self;
                        private TargetEntity target;


                        public List<List<String>> getProCompareChoice() {
                            return proCompareChoice;
                        }


                        public SelfEntity getSelf() {
                            return self;
                        }


                        public TargetEntity getTarget() {
                            return target;
                        }


                        public void setProCompareChoice(List<List<String>> proCompareChoice) {
                            this.proCompareChoice = proCompareChoice;
                        }


                        public void setSelf(SelfEntity self) {
                            this.self = self;
                        }


                        public void setTarget(TargetEntity target) {
                            this.target = target;
                        }


                        /**
                         * Identical in fields and accessors to TargetEntity.
                         */
                        public static class SelfEntity implements Serializable {


                            private String compareGuide;
                            private String proID;
                            /**
                             * Stored as given; getWords hands back this same list.
                             */
                            private List<String> words;


                            public String getCompareGuide() {
                                return compareGuide;
                            }


                            public String getProID() {
                                return proID;
                            }


                            public List<String> getWords() {
                                return words;
                            }


                            public void setCompareGuide(String compareGuide) {
                                this.compareGuide = compareGuide;
                            }


                            public void setProID(String proID) {
                                this.proID = proID;
                            }


                            public void setWords(List<String> words) {
                                this.words = words;
                            }
                        }


                        /**
                         * Mirrors SelfEntity field for field; keeping the two alike, and alike
                         * with the matching classes in CompareIpaEntity, is up to whoever edits
                         * them.
                         */
                        public static class TargetEntity implements Serializable {


                            private String compareGuide;
                            private String proID;
                            private List<String> words;


                            public String getCompareGuide() {
                                return compareGuide;
                            }


                            public String getProID() {
                                return proID;
                            }

                            public List<String> getWords() {
                                return words;
                            }


                            public void setCompareGuide(String compareGuide) {
                                this.compareGuide = compareGuide;
                            }


                            public void setProID(String proID) {
                                this.proID = proID;
                            }


                            public void setWords(List<String> words) {
                                this.words = words;
                            }
                        }
                    }


                    /**
                     * Pairs one string key with a list of string values, so one key can carry
                     * several values.
                     */
                    public static class ProGroupEntity implements Serializable {


                        private String proGroupKey;
                        /**
                         * May be null or empty whether or not the key is set.
                         */
                        private List<String> proGroupValue;


                        public String getProGroupKey() {
                            return proGroupKey;
                        }


                        public List<String> getProGroupValue() {
                            return proGroupValue;
                        }


                        public void setProGroupKey(String proGroupKey) {
                            this.proGroupKey = proGroupKey;
                        }


                        public void setProGroupValue(List<String> proGroupValue) {
                            this.proGroupValue = proGroupValue;
                        }
                    }
                }

            }
        }
    }
}
