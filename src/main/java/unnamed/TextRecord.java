/*
 * Plain mutable holder with six public string fields and two public int counts.
 */
package unnamed;

public class TextRecord {
    public String textOne;
    public String textTwo;
    public String textThree;
    public String textFour;
    public int countOne;
    public String textFive;
    public int countTwo;
    public String textSix;

}
