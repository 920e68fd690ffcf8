/*
 * Butter Knife binding for MessageDetailFragment. ButterKnife.bind in onCreateView constructs it,
 * which looks up the five view fields in the inflated layout. unbind clears them again and may be
 * called only once.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.zentalia.R;

public class MessageDetailFragment_ViewBinding implements Unbinder {
  private MessageDetailFragment target;

  public MessageDetailFragment_ViewBinding(MessageDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.patientName = Utils.findRequiredViewAsType(source, R.id.message_patient_name, "field 'patientName'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'messageTime'", TextView.class);
    target.messageType = Utils.findRequiredViewAsType(source, R.id.message_type, "field 'messageType'", TextView.class);
    target.messageDescription = Utils.findRequiredViewAsType(source, R.id.message_description, "field 'messageDescription'", TextView.class);
    target.messageTick = Utils.findRequiredViewAsType(source, R.id.message_tick, "field 'messageTick'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageDetailFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means later calls see the cleared state even while the fields
    // are being reset.
    this.target = null;

    target.patientName = null;
    target.messageTime = null;
    target.messageType = null;
    target.messageDescription = null;
    target.messageTick = null;
  }
}
