/*
 * Function object that turns a Container into a String by delegating to Container.typeName.
 */
package template.fields

private object Items1: Function1<Container, String> {
    override fun invoke(v: Container) = Container.typeName(v)
}
