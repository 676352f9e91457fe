/*
 * Builds a JSpinner whose editor is its own JTextField, or a JPasswordField when property 31864 is
 * set, and keeps the control's value, the SpinnerNumberModel and the field text in step. Spinner
 * clicks go through SpinnerChangeListener; typed text goes through ModifiedFlagListener,
 * FocusSelectAllListener and NumericInputVerifier, and both routes send event 9 with the new
 * number. createComponent reads value, which initialize supplies when it is missing. onDetach
 * drops every Swing reference, so a later createComponent builds fresh components.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Numeric entry control: a spinner whose editor is a plain text field.
 */
public final class NumericFieldOption extends AbstractControl  {
	private JSpinner spinner;
	/**
	 * This field and the ones after it are read and written directly by the listener and verifier
	 * classes of this package.
	 */
	SpinnerNumberModel spinnerModel;
	JTextField textField;	
	/**
	 * When non-null, this listener on value handles value updates, and the helper classes skip
	 * their own value.setObject call.
	 */
	ValueChangeListener listener;
	/**
	 * True only while event 9 writes value, and reset in a finally block even if setObject throws.
	 */
	boolean forcingUpdate;
	/**
	 * Set by any document edit and cleared by updateValue, the verifier and onDetach; property
	 * 31899 reads and writes it.
	 */
	boolean modified;
	NumericInputVerifier verifier;
	private Insets insets;
	
	/**
	 * Queued on the window whenever property 31744 changes.
	 */
	Runnable refreshTask = new RefreshTask(this);
	
	@Override
	public final int getType() {
		return 16;
	}
	
	@Override
	public final boolean canTakeFocus() {
		return true;
	}
	
	@Override
	public final Object handleEvent(int ev, Object... args) {
		switch (ev) {
		// Event 9 carries the new number in args[0]; once it is stored, event 1 is posted.
		case 9:
			try {
				forcingUpdate = true;
				value.setObject(args[0]);
			}
			finally {
				forcingUpdate = false;
			}
			postEvent(1);
			return null;
		}
		return super.handleEvent(ev,args);
	}
	
	@Override
	protected final Object[] getUpdateArgs() {
		return new Object[] { value };
	}
	
    @Override
    protected final void updateValue(Object... values) {
    	Object newValue = null;
        
    	// With no argument, the model is left alone and the text is re-formatted from the current
    	// value.
    	if (values != null && values.length > 0) {
        	newValue = values[0];
        	
        	/* If we're given a numeric value, get an Integer out of it */
        	if (newValue instanceof NumericValue) {
        		// A NumericValue is reduced to its intValue so the spinner model always receives
        		// an Integer.
        		newValue = ((NumericValue)newValue).intValue();
        	}
        	int i = ((Integer)newValue);
        	if (listener == null) {
            	value.setObject(i);
        	}    	
        	
            spinnerModel.setValue(i);
        }
   
        if (textField != null) {
        	// The text shows the new value when one was given, otherwise the current value, as
        	// formatted by the picture.
        	String s = this.getPicture().format(newValue != null ? newValue.toString() : value.toString()).trim();
        	
        	// A fully selected field stays fully selected after the update (all of "42" selected
        	// becomes all of "43" selected); otherwise the caret goes to the end of the new text.
        	boolean select = (textField.getSelectionStart() == 0 &&
        		textField.getSelectionEnd() == textField.getText().length());
            textField.setText(s);   
        	try {
        		if (select) {
        			textField.selectAll();
        		}
        		else {
        			textField.getCaret().setDot(s.length());
    	        }
        	}
        	catch (RuntimeException ex) {
	    }            
            // The text now matches the value, so the verifier has no fresh edit to check.
            modified = false;
        }     
    }
    
    @Override
    public final void onDetach() {
    	listener = null;
    	textField = null;
    	forcingUpdate = false;
    	modified = false;
    	verifier = null;
    	spinner = null;
    	spinnerModel = null;
    	super.onDetach();
    }
    
    @Override
    public final void appendDetails(StringBuilder s) {
    	super.appendDetails(s);
    	
        appendField(s,"field",textField);
        appendField(s,"listener",listener);
        appendField(s,"forcedUpdate",forcingUpdate);
        appendField(s,"modified",modified);
        appendField(s,"accept",verifier);
        appendField(s,"spinner",spinner);
        appendField(s,"model",spinnerModel);
        appendField(s,"refresh",refreshTask);
    }           
    
    @Override
    public final BooleanHandler getHandler() {
    	// Null until createComponent runs and again after onDetach.
    	return verifier;
    }
    
    @Override
    public final boolean isTextEntry() {
    	return true;
    }
    
    @Override
    public final void initialize() {
    	NumericValue value = this.value;
    	// A missing value is replaced by an empty PaddedText, so createComponent can always format
    	// it.
    	if (value == null) {
    		value = new PaddedText();
    		this.setValueObject(value);
    	}
    	// The null check keeps repeated calls from registering a second listener on value.
    	if (listener == null) {
    		listener = new ValueChangeListener(this);
    		value.addListener(listener,false);
    	}
    }
    
    @Override
    public final void createComponent(Container c) {
    	// An existing spinner means the components are already built, so nothing is created twice.
    	if (spinner != null) {
    		return;
    	}
        if (ControlRegistry.needsFieldInsets()) {
            insets = new Insets(3,0,3,0);
        }
        else {
            insets = null;
        }
        if (hasProperty(31866)) {
        	textField = new JPasswordField();
        }
        else {
        	textField = new JTextField();
        }

        spinner = new JSpinner();
        
    	// The model starts at the current value; the step comes from property 31875, defaulting to
    	// 1, and 31764 and 31765 set the minimum and maximum that NumericInputVerifier also
    	// enforces on typed text.
    	spinnerModel = new SpinnerNumberModel();
    	spinnerModel.setValue(value.intValue());
    	NumericValue prop = findProperty(31875,false);
    	spinnerModel.setStepSize(prop != null ? prop.intValue() : 1);
    	if ((prop = findProperty(31764,false)) != null) {
	    	spinnerModel.setMinimum(prop.intValue());
    	}
    	if ((prop = findProperty(31765,false)) != null) {
	    	spinnerModel.setMaximum(prop.intValue());
    	}
    	spinner.setModel(spinnerModel);

    	SpinnerChangeListener l = new SpinnerChangeListener(this);
    	spinner.addChangeListener(l);
    	    	
    	/* A spinner by default includes its own text field, but
    	   we're going to roll our own */
    	spinner.setEditor(textField);
		
    	this.addToContainer(c,spinner);
    	
        NumericValue value = this.value;
        // The field is as wide as the picture and starts with the formatted value.
        String val = this.getPicture().format(value.toString()).trim();
        textField.setColumns(this.getPicture().getWidth());
        textField.setText(val);
        if (hasProperty(31756) || hasProperty(31754)) {
        	textField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        boolean doUpdate = hasProperty(31850);
        textField.getDocument().addDocumentListener(new ModifiedFlagListener(this,doUpdate));
        // The verifier must exist before focus can leave the field, because FocusSelectAllListener
        // reads it then.
        verifier = new NumericInputVerifier(this);
        textField.addFocusListener(new FocusSelectAllListener(this));
        this.updateComponent(textField);
        
        this.registerComponent(textField);
        this.refreshLayout();
        this.updateComponent(textField);
        
    	this.updateComponent(spinner);
    	this.registerComponent(spinner);
    }
    
    @Override
    public final Insets getExtraInsets() {
    	return insets;
    }
    
    @Override
    public final Component getComponent() {
    	return spinner;
    }
    
    @Override
    public final void registerComponent(JComponent c) {
    	// Registration records whether this control is Editable.
    	ControlRegistry.getInstance().register(getWindow(),c,(Object) this instanceof Editable,false,this);
    }
    
    @Override
    public final NumericValue getCustomProperty(int code) {
    	JTextField field = textField;
    	if (field != null) {
		    switch (code) {
		    // 31887 is the 1-based selection start: a caret at offset 0 reads as 1.
		    case 31887:
		    	return new IntValue(field.getSelectionStart() + 1);
		    case 31888:
		    	// 31888 is 0 with no selection, otherwise the 0-based end; selecting "234" in
		    	// "12345" gives 31887 = 2 and 31888 = 4.
		    	if (field.getSelectionStart() == field.getSelectionEnd()) {
		    		return new IntValue(0);
		    	}
		    	return new IntValue(field.getSelectionEnd());
		    case 31899:
		    	return new IntValue(modified ? 1 : 0);
		    case 31930:
		    	return new PaddedText(field.getText());
		    }
    	}
    	// With no field, all codes go to the superclass.
    	return super.getCustomProperty(code);
    }   
    
    @Override
    public final boolean hasCustomProperty(int code) {
    	// These four codes are reported even before a field exists, though getCustomProperty then
    	// defers to the superclass.
    	switch (code) {
    	case 31887:
    	case 31888:
    	case 31899:
    	case 31930:
    		return true;
    	}
    	return super.hasCustomProperty(code);
    }
    
    @Override
    protected final void onPropertySet(int code, NumericValue val) {
        switch (code) {
        case 31899:
        	// Writing 0 to 31899 clears modified, so the next verification leaves the typed text
        	// unchecked.
        	modified = val.isNonZero();
        	return;
        }
        super.onPropertySet(code, val);        
    }
    
    @Override
    protected final boolean handlesPropertyChange(int code) {
    	if (code == 31899) {
    		return true;
    	}
    	return super.handlesPropertyChange(code);
    }

    @Override
    protected final void onPropertyChanged(int code, NumericValue value) {
    	// The superclass handles the change first; a change to 31744 also queues refreshTask under
    	// this control's id, and only when the control has a window.
    	super.onPropertyChanged(code,value);
        switch (code) {
        case 31744:
            ClarionWindow window = this.getWindow();
            if (window != null) {
            	window.addRunnable(getId(),refreshTask);
            }
            return;
		}
    }
}
