package net.garrimex.ui.faq;

/**
 * Implemented by the screen that hosts the FAQ pages; through it a page asks the host to go on to
 * customer service.
 */
public interface IFaqFlowListener {
}
