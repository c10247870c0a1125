package pl.quaderex.publisher.source;

import java.util.Comparator;

import pl.quaderex.publisher.objects.Section;

public class CustomSectionsComparator implements Comparator<Section>
{
    @Override
    public int compare(Section our_object1, Section our_object2)
    {
        // Sorts table of contents sections by ascending order value.
        return our_object1.getOrder().compareTo(our_object2.getOrder());
    }
}
