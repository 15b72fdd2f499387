/*
 * Converts between Category objects and the string keys a JSF component posts: getAsString writes
 * a category's id, and getAsObject maps that id back through the categoryList bean, whose map uses
 * the same String.valueOf(id) keys.
 */
package org.belvotor.dmms.web.jsf;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.belvotor.dmms.domain.Category;

public class CategoryConverter implements Converter{

	@Override
	public Object getAsObject(FacesContext context, UIComponent component,
			String value) throws ConverterException {
		if (value == null || value.length() == 0) {	
			// Missing or empty input fails conversion instead of yielding null.
			throw new ConverterException("error.categoryNull");	
		}

		Application application = context.getApplication();	
		ELContext elContext = context.getELContext();	
		
		// Resolving #{categoryList} through EL gets the bean instance whose cached map
		// getCategories has already built.
		ValueExpression ve = application.getExpressionFactory().createValueExpression(elContext,	
				"#{categoryList}", CategoryList.class);	
		//Lookup the category bean	
		CategoryList categoryList = (CategoryList)ve.getValue(elContext);	
		
		Category category = categoryList.getCategoryByKey(value);	
		if (category == null) {	
			throw new ConverterException("error.categoryConversion");	
		}	
		return category;			
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component,
			Object value) throws ConverterException {

		if (value == null) {	
			return "nocategory";	
		}	
		// A category with id 7 becomes "7", the map key that getAsObject later looks up.
		return String.valueOf(((Category)value).getId());
	}

	
}
