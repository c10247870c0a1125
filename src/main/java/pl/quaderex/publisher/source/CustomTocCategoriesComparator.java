/*
 * Sorts CategoryToc items in ascending order by comparing their getOrder values with the values'
 * own compareTo.
 */
package pl.quaderex.publisher.source;

import java.util.Comparator;

import pl.quaderex.publisher.objects.CategoryToc;

public class CustomTocCategoriesComparator implements Comparator<CategoryToc>
{
    @Override
    public int compare(CategoryToc our_object1, CategoryToc our_object2)
    {
        return our_object1.getOrder().compareTo(our_object2.getOrder());
    }
}
