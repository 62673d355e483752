/*
 * Stand-in for the Data Binding runtime's DataBindingComponent, which no registry serves: the
 * generated binding classes take one in their bind methods; this app binds with none.
 */
package android.databinding;

public interface DataBindingComponent {
}
