/*
 * Immutable group of five nullable strings meant to be compared by value: equals hands each field
 * pair to PriorityResolver.isSameString, and hashCode mixes the five string hashes.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class StringGroup {

  @Nullable public final String first;
  @Nullable public final String second;
  @Nullable public final String third;
  @Nullable public final String fourth;
  @Nullable public final String fifth;

  public StringGroup(@Nullable String first, @Nullable String second, @Nullable String third, @Nullable String fourth, @Nullable String fifth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  /**
   * Any object that is not a StringGroup, null included, is unequal; otherwise the fields are
   * checked first through fifth, and the first pair that isSameString rejects returns false.
   */
  @Override @SuppressWarnings("ConstantConditions")
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof StringGroup)) {
      return false;
    }
    StringGroup another = (StringGroup) obj;
    if (!PriorityResolver.isSameString(first, another.first)) {
      return false;
    }
    if (!PriorityResolver.isSameString(second, another.second)) {
      return false;
    }
    if (!PriorityResolver.isSameString(third, another.third)) {
      return false;
    }
    if (!PriorityResolver.isSameString(fourth, another.fourth)) {
      return false;
    }
    if (!PriorityResolver.isSameString(fifth, another.fifth)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Starts at 17 and folds in each field times 31, with null counting as 0; with all five fields
    // null the result is 17·31⁵ = 486695567.
    int result = 17;

    result = 31 * result + (first != null ? first.hashCode() : 0);
    result = 31 * result + (second != null ? second.hashCode() : 0);
    result = 31 * result + (third != null ? third.hashCode() : 0);
    result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
    result = 31 * result + (fifth != null ? fifth.hashCode() : 0);

    return result;
  }
}
