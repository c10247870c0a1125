/*
 * Static type tests that tell which model class an IGetObject is. Each method is a single
 * instanceof check, so a null argument gives false and a subclass instance passes its parent's
 * test.
 */
package pl.quaderex.publisher.util;

import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.SubIssueInfo;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.objects.readercomponets.Article;

public class ObjectRecognizer {
	public static boolean isObjectPublisher(IGetObject iObj){
		return (iObj instanceof Publisher);
	}
	
	public static boolean isObjectTitile(IGetObject iObj){
		return (iObj instanceof Title);
	}
	
	public static boolean isObjectIssue(IGetObject iObj){
		return (iObj instanceof Issue);
	}
	
	public static boolean isObjectSubIssueInfo(IGetObject iObj){
		return (iObj instanceof SubIssueInfo);
	}
	
	public static boolean isObjectSubIssue(IGetObject iObj){
		return (iObj instanceof SubIssue);
	}
	
	public static boolean isObjectBooklet(IGetObject iObj){
		return (iObj instanceof Booklet);
	}
	
	/**
	 * Article comes from the readercomponets package, unlike the other tested types.
	 */
	public static boolean isObjectArticle(IGetObject iObj){
		return (iObj instanceof Article);
	}

}
